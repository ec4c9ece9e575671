/*
 * Opens the store page for the sentence-builder demo, then finishes.
 */
package ru.drarolix.tenses_mini;

/**
 * Instance initializer sets appId before StorePage.onCreate reads it.
 */
public class DemoSentenceBuilder extends StorePage {{ appId="ru.drarolix.builder_demo"; }}
