/*
 * Holds the user token that requests send as x-access-token.
 */
package com.valdevio.htjq.mapper;

/**
 * The user the page saves: only its token is read.
 */
public class TokenMapper {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
