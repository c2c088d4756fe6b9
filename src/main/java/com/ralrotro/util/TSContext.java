package com.ralrotro.util;

import java.util.HashMap;

/**
 * Named values handed to a computation, such as the data a condition is
 * tested against.
 */
public class TSContext extends HashMap {
}
