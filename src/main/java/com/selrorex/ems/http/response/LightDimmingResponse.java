/*
 * Dimming reply that reuses the device id, value and result of BaseCommandResponse unchanged.
 */
package com.selrorex.ems.http.response;

public class LightDimmingResponse extends BaseCommandResponse {
}
