package execution

/** The settings the task store resolves with: the id of the entry last opened. */
class SettingsHolder(var lastOpenedId: String?)
