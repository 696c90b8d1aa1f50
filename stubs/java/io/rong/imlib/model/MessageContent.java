/* Stand-in for RongCloud IM's MessageContent (the SDK can't be had here): the base of message contents. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
