/*
 * Lists account screens; each value string equals its constant name.
 */
package com.pelmetor.tvapp.activities

enum class AccountScreen(val value: String) {
    Help("Help"),
    Profile("Profile"),
    SystemInfo("SystemInfo"),
    Filters("Filters");
}
