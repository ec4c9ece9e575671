/*
 * Opens the store page for the tests demo, then finishes.
 */
package ru.drarolix.tenses_mini;

/**
 * Instance initializer sets appId before StorePage.onCreate reads it.
 */
public class DemoTests extends StorePage {{ appId="ru.drarolix.tests_demo"; }}
