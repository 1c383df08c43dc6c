package com.valtemex.melody.api.restapi.model;

/**
 * Carries one boolean, passed, as the result of a face check.
 */
public class FaceDetectResultBean {

    public boolean passed;
}
