// Starts the app's backend: the real parse-server on PostgreSQL, on 127.0.0.1 only.
// App id, client key and URL are the app's string resources rb_parse_app_id, rb_parse_client_key
// and rb_parse_server_url.
const express = require('express');
const { ParseServer } = require('parse-server');
const FileSystemAdapter = require('@parse/fs-files-adapter');

const port = Number(process.argv[2] || process.env.PARSE_PORT || 1337);
const databaseURI = process.env.DATABASE_URI || `postgres://rhymersblock:rhymersblock@127.0.0.1:5432/${process.env.PARSE_DB || 'rhymersblock'}`;

async function main() {
  const server = new ParseServer({
    databaseURI,
    cloud: __dirname + '/cloud/main.js',
    appId: 'rhymersblock',
    clientKey: 'rhymersblock-client-key',
    masterKey: process.env.PARSE_MASTER_KEY || 'rhymersblock-master-key',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: `http://127.0.0.1:${port}/parse`,
    allowClientClassCreation: true,
    enableAnonymousUsers: true,
    // The app reads other writers' names, pictures and counts.
    enforcePrivateUsers: false,
    // Writer search asks for the users that have an email (signed-up writers), which parse-server
    // refuses on a protected field: email is left unprotected.
    protectedFields: { _User: { '*': [] } },
    protectedFieldsOwnerExempt: false,
    verifyUserEmails: false,
    // Sign-up uploads the new writer's picture while the session is still the anonymous one.
    fileUpload: { enableForAnonymousUser: true },
    // No mail service here: the mails the server sends (the password reset link) go to its log.
    appName: 'rhymersblock',
    publicServerURL: `http://127.0.0.1:${port}/parse`,
    emailAdapter: { sendMail: async (mail) => console.log(`mail to ${mail.to}: ${mail.subject}\n${mail.text}`) },
    // Uploaded files (pictures sent in chat, photos) go to ./files here; PostgreSQL holds none.
    filesAdapter: new FileSystemAdapter(),
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await server.start();
  // The fields that the app clears (ParseUtils.putField sends null) are made before any object
  // holds them, and a class is made as a client's first object makes it: PostgreSQL cannot clear
  // a column that was never made.
  const schema = await server.config.databaseController.loadSchema();
  for (const [className, names] of Object.entries({ Note: ['title', 'audioUrl', 'folder'], Folder: ['name', 'parentFolder'] })) {
    if (!(await schema.hasClass(className))) await schema.addClassIfNotExists(className);
    for (const name of names) await schema.enforceFieldExists(className, name, 'String');
  }
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => console.log(`parse-server on http://127.0.0.1:${port}/parse`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
