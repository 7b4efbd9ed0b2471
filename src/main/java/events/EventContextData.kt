/*
 * Key-value context attached to an event when it is persisted.
 */
package events

class EventContextData(val values: Map<String, String>)
