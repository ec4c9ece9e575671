/*
 * Opens the sentence-builder store page through StorePage, then finishes.
 */
package ru.drarolix.tenses_mini;

/**
 * Instance initializer sets appId before StorePage.onCreate reads it.
 */
public class Goto_English_Sentence_Builder extends StorePage {{ appId="ru.drarolix.builder"; }}
