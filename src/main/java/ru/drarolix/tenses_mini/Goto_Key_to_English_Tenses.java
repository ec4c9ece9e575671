/*
 * Opens the tenses app's store page through StorePage, then finishes.
 */
package ru.drarolix.tenses_mini;

/**
 * Instance initializer sets appId before StorePage.onCreate reads it.
 */
public class Goto_Key_to_English_Tenses extends StorePage {{ appId="ru.drarolix.tenses"; }}
