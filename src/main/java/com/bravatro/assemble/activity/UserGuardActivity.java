package com.bravatro.assemble.activity;

/**
 * Another user's guard lists: the page's parameter is their id.
 */
public class UserGuardActivity extends GuardActivity {
}
