package com.app.model;

/**
 * The app's runtime data; BaseRuntimeData.getInstance() and RuntimeData.getInstance() are the same
 * object.
 */
public class RuntimeData extends BaseRuntimeData {
}
