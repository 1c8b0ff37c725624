package com.app.core.helpers;

import com.app.core.models.DisciplineResponse;

import com.google.gson.reflect.TypeToken;

/** Gson type of the discipline details answer; the owner is the task that parses it. */
public class ResponseTypeToken extends TypeToken<DisciplineResponse> {
    public ResponseTypeToken(Object owner) {
    }
}
