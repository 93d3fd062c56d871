package com.galderio.litigator.model;

import java.io.Serializable;

/**
 * An advert image of the app.
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageName;
}
