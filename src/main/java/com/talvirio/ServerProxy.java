/*
 * Server-side proxy that adds nothing to what CommonProxy already does.
 */
package com.talvirio;

public class ServerProxy extends CommonProxy {}
