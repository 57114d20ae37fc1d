/*
 * Declares no members of its own, so it parses exactly as BaseCommandResponse does.
 */
package com.selrorex.ems.http.response;

public class SyncSwitchResponse extends BaseCommandResponse {
}
