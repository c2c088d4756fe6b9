package com.ralrotro.util;

import java.util.ArrayList;

/**
 * The toolkit's general list.
 */
public class TSList extends ArrayList {
}
