/*
 * Holds one user_head row, id, name and image filename, as a Serializable object.
 */
package com.ai.selfdomcall;

import java.io.Serializable;

public final class RecordItem implements Serializable
{
	private static final long serialVersionUID = 447889349386826666L;
	
	int id;
	String name;
	String filename;
}
