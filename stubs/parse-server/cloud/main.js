// Cloud functions the app calls, written from their callers in the app's code and computed from
// the database.
