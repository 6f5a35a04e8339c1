// Stand-in for the LinkedIn Mobile SDK (not served by any registry): the set of permissions a
// sign-in asks for, built from the permission constants with Scope.build(...).
package com.linkedin.platform.utils;

import java.util.LinkedHashSet;
import java.util.Set;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile", "Your name, photo, headline, and current positions");
    public static final LIPermission W_SHARE = new LIPermission("w_share", "Post updates, make comments and like posts as you");

    private final Set<LIPermission> permissions = new LinkedHashSet<LIPermission>();

    private Scope(LIPermission... permissions) {
        if (permissions != null) {
            for (LIPermission permission : permissions) {
                if (permission != null) {
                    this.permissions.add(permission);
                }
            }
        }
    }

    public static synchronized Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    /** The permission names separated by spaces, as sent in an OAuth scope parameter. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (LIPermission permission : permissions) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(permission.name);
        }
        return sb.toString();
    }

    public static class LIPermission {

        private final String name;
        private final String description;

        public LIPermission(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
