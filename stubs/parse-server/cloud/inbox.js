// Cloud code for the app's activity feed and chat (see main.js).
