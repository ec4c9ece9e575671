/*
 * Opens the store page for the demo tenses app, then finishes.
 */
package ru.drarolix.tenses_mini;

/**
 * Instance initializer sets appId before StorePage.onCreate reads it.
 */
public class DemoKeyToDraroLix extends StorePage {{ appId="ru.drarolix.tenses_demo"; }}
