package org.mibedor.maano;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the application package org.mibedor.maano.
         */
        public static final String C2D_MESSAGE="org.mibedor.maano.permission.C2D_MESSAGE";
    }
}
