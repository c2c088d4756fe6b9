package com.ralrotro.util;

import java.util.HashMap;

/**
 * Named values handed to a computation, such as the data a condition is
 * tested against.
 */
public class TSContext extends HashMap {

    private static final long serialVersionUID = 1L;
}
