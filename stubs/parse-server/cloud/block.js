// Cloud code for the app's public feed, notes, comments, promotions and refreshes (see main.js).
