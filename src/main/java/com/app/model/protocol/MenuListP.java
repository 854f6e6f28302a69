/*
 * Declares no members of its own; it carries only what BaseProtocol holds.
 */
package com.app.model.protocol;

public class MenuListP extends BaseProtocol {
}
