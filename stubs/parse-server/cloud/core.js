// Cloud code for the app's start-up, session and sync (see main.js).
