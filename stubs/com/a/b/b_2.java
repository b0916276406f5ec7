/* Stand-in for the analytics library's screen tracker, which no reachable registry serves. */
package com.a.b;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /** The screens recorded, oldest first. */
    public static final List<String> screens = new ArrayList<>();

    public static void a(String screen) {
        screens.add(screen);
    }
}
