package com.meltadex.snandroid.model;

/**
 * Body type of OAuth2Interface.getToken, which nothing calls.
 */
public class OAuthPayload {
}
