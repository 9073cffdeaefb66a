package app.common.event

/** Posted when a report may have been pulled or submitted, so report lists reload. */
class ReportRefreshEvent
