package com.galderio.litigator.model;

import java.io.Serializable;

/**
 * A magazine category of the side menu.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	public String categoryName;
	public String categoryID;
}
