/*
 * Plain holder pairing a label with an untyped list of entries.
 */
package com.lenovo.lsf.lenovoid.api;

import java.util.List;

public final class ListResult {
	public String label;
	
	public List entries;
}
