// Cloud functions and triggers the app relies on, written from their callers in the app's code
// and computed from the database. One file per area of the app.
require('./core');
require('./block');
require('./users');
require('./inbox');
