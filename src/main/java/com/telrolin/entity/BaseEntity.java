package com.telrolin.entity;

import java.io.Serializable;

/**
 * Base of every data model. Models travel between screens as Intent extras, so they are Serializable.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
