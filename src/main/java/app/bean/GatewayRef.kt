/*
 * Pairs a Gateway with mutable index and count integers.
 */
package app.bean

import app.gateway.Gateway

class GatewayRef(var gateway: Gateway, var index: Int, var count: Int)
