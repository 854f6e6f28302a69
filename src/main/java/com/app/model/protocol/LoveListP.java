/*
 * Declares no members of its own; all its state comes from BaseProtocol.
 */
package com.app.model.protocol;

public class LoveListP extends BaseProtocol {
}
