package com.zalneno.smw.config;

/**
 * The channel configuration used until the server's is cached. The names ChannelManager reads
 * the channel list under are the SDK's own hidden strings, so the built-in configuration is an
 * empty object: it names no channels, and the shell builds no tabs from it.
 */
public class TabConfigTemplate {

    public static final String tabConfigJson = "{}";
}
