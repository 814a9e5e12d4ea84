package com.cytevik.model;

import java.io.Serializable;

/**
 * Common base of the model beans that are passed around as Serializable.
 */
public class BaseSerializable implements Serializable {
}
