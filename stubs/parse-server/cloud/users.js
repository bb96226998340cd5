// Cloud code for the app's accounts, profiles, following and blocking (see main.js).
