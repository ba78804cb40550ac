/*
 * Holds the Bmob push permission name as a constant string.
 */
package com.example.wuhanapp;

public final class Manifest {
    public static final class permission {
        public static final String push = "cn.bmob.permission.push";
    }
}
