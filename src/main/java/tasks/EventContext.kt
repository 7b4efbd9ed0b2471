package tasks

class EventContext
