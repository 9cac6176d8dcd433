/*
 * A single shared client connection to the enterprise server at the configured host on port 11899.
 * connect opens the socket and a buffered output stream and starts an IncomingMessageThread on the
 * input stream. It then runs the sign-in handshake, which stores a session key on success.
 * handshake registers a temporary MessageHandler and waits on this object's monitor for the reply
 * with the matching ID, so it depends on incoming messages reaching registered listeners. Security
 * settings requests are encrypted with the session key. A change request sets a pending flag, and
 * tasks passed to runAfterSecurityMutation are held until finishSecurityMutation is called.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.EphemeralKeyPair;
import com.fenbetix.server.HandshakeMessage;
import com.fenbetix.server.Message;
import com.fenbetix.server.SecureChannelCrypto;
import com.fenbetix.server.SessionKeys;
import com.fenbetix.server.web.ApiRouter;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.SecurityConfigMessage;
import com.fenbetix.server.ServerConfigResult;
import com.fenbetix.server.SocketUtil;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class ServerConnection {
    private Socket socket;
    /**
     * Created eagerly; the private constructor leaves getInstance as the only source.
     */
    private static ServerConnection instance = new ServerConnection();

    public static ServerConnection getInstance() {
        return instance;
    }
    private DataOutputStream outputStream;
    /**
     * MessageHandlers are added and removed under this object's lock; getListeners exposes the
     * same set.
     */
    private HashSet listeners = new HashSet(); // registered listeners
    /** Key of the signed-in secure session; null while not signed in. */
    private byte[] sessionKey;
    /** True from a security change request until its reply has been handled. */
    private boolean securityMutationPending;
    /**
     * Reset on each connect and set only when the password prompt is cancelled.
     */
    private boolean authenticationCancelled;
    /** True while connect signs in; another caller waits for its end. */
    private boolean signingIn;
    /**
     * Runnables waiting for the pending security change; accessed only under this object's lock.
     */
    private final List afterSecurityMutation = new ArrayList();

    private ServerConnection() {
    }

    public void resetConnection() {
        // Only clears the field; the socket and the output stream are not closed here.
        socket = null;
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    public synchronized void addListener(MessageHandler l) {
        listeners.add(l);
    }

    public synchronized void removeListener(MessageHandler l) {
        listeners.remove(l);
    }

    public void disconnect() {
        if(!isConnected())
            return;

        // The socket is closed before its output stream, and the field is then cleared so that
        // isConnected reports false.
        SocketUtil.safeClose(socket);
        SocketUtil.safeClose(outputStream);

        Logger2.info("Socket connection is closed");

        socket = null;
    }

    public synchronized void connect() throws IOException {
        // the sign-in's handshake waits on this lock, which lets another caller in
        while (signingIn) {
            try {
                // wait releases the monitor. The notifyAll in the finally below wakes waiters,
                // which check the flag again.
                wait();
            } catch (InterruptedException e) {
                // An interrupt becomes an IOException subtype, matching the method's throws
                // clause.
                throw new InterruptedIOException();
            }
        }
        // A caller that waited out another sign-in returns here even if that sign-in failed;
        // isAuthenticated tells the two cases apart.
        if (isConnected()) {
            Logger2.info("Already connected");
            return;
        }

        try {
            String host = MainFrame.getConfig().getServerIP();
            Logger2.info("To establish a new connection to " + host + ":" + 11899);
            socket = new Socket(host, 11899);
            outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            // The reader thread starts before signing in, so handshake replies can arrive while
            // signIn waits.
            new IncomingMessageThread(this, dataInputStream, host).start();
        } catch (IOException e) {
            // Clearing the socket on failure lets the next connect try again from the start.
            socket = null;
            throw e;
        }
        // Cleared before signing in so that a key or cancellation from an earlier connection does
        // not carry over.
        sessionKey = null;
        authenticationCancelled = false;
        signingIn = true;
        try {
            signIn();
        } catch (Exception e) {
            // Handshake errors are only logged; the socket stays open without a session key.
            Logger2.error(e);
        } finally {
            signingIn = false;
            notifyAll();
        }
    }

    /**
     * The server's security handshake: key agreement, and the password when the server has one,
     * give the session key. A wrong password leaves the connection unauthenticated.
     */
    private void signIn() throws Exception {
        EphemeralKeyPair key = SecureChannelCrypto.createEphemeralKey();
        byte[] nonce = SecureChannelCrypto.randomBytes(SecureChannelCrypto.NONCE_BYTES);
        HandshakeMessage challenge = handshake(HandshakeMessage.hello(key.getPublicEncoded(), nonce));
        // No reply before the timeout, or a reply in the wrong phase, ends sign-in with no session
        // key.
        if (challenge == null || challenge.getPhase() != HandshakeMessage.CHALLENGE)
            return;
        // An empty verifier is used when the server has no password.
        byte[] verifier = new byte[0];
        if (challenge.isPasswordConfigured()) {
            JPasswordField field = new JPasswordField();
            if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), field, "Enterprise server password",
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                authenticationCancelled = true;
                return;
            }
            // PBKDF2 over the typed password, using the salt and iteration count the server sent.
            verifier = ApiRouter.pbkdf2(new String(field.getPassword()), challenge.getSalt(), challenge.getIterations());
        }
        // Both nonces, both public keys, the password flag, the iteration count and the salt go
        // into the transcript, so both sides derive keys over the same exchange.
        byte[] transcript = SecureChannelCrypto.transcript(nonce, challenge.getNonce(), key.getPublicEncoded(),
                challenge.getPublicKey(), challenge.isPasswordConfigured(), challenge.getIterations(), challenge.getSalt());
        // The key-agreement secret, combined with the verifier and the transcript, gives the
        // authentication key and the session key.
        SessionKeys keys = SecureChannelCrypto.createSessionKeys(key.agree(challenge.getPublicKey()), verifier, transcript);
        byte[] proof = SecureChannelCrypto.clientProof(keys.authenticationKey, transcript);
        HandshakeMessage result = handshake(HandshakeMessage.proof(proof));
        // The key is kept only when the server reports success and its proof equals the one
        // expected from the transcript and this side's proof. If there is no reply, nothing is
        // shown.
        if (result != null && result.isSuccess()
                && SecureChannelCrypto.equals(result.getProof(), SecureChannelCrypto.serverProof(keys.authenticationKey, transcript, proof)))
            sessionKey = keys.sessionKey;
        else if (result != null)
            JOptionPane.showMessageDialog(MainFrame.getFrame(), result.getMessage(), "Enterprise server", JOptionPane.ERROR_MESSAGE);
    }

    // sends one handshake message and waits (at most 8 s) for the server's answer to it
    private synchronized HandshakeMessage handshake(HandshakeMessage msg) throws InterruptedException {
        // A one-element array lets the anonymous listener hand the reply back to this method.
        final HandshakeMessage[] answer = new HandshakeMessage[1];
        final int id = msg.getMsgID();
        MessageHandler listener = new MessageHandler() {
            public int handleMsg(byte type, int msgID, Object data) {
                // Only a reply of type 41 with this request's message ID is taken; notifyAll wakes
                // the wait loop below.
                if (type == 41 && msgID == id) {
                    answer[0] = (HandshakeMessage) data;
                    ServerConnection.this.notifyAll();
                }
                return 0;
            }
            public void handleException(Exception e) {
            }
        };
        addListener(listener);
        send(msg);
        long end = System.currentTimeMillis() + 8000L;
        // The loop ends on a reply, a disconnect or the 8000 ms deadline. The wait is at least 1
        // ms, because wait(0) would block with no time limit; with 3000 ms left it waits 3000 ms.
        while (answer[0] == null && isConnected() && System.currentTimeMillis() < end)
            wait(Math.max(1L, end - System.currentTimeMillis()));
        // The listener is removed whether an answer came or not; on timeout the result is null.
        removeListener(listener);
        return answer[0];
    }

    /**
     * True when the user cancelled the password prompt of the last connect.
     */
    public boolean wasAuthenticationCancelled() {
        return authenticationCancelled;
    }

    // the settings a security reply carries, decrypted with the session key
    ServerConfigResult decrypt(SecurityConfigMessage msg) throws Exception {
        return msg.decrypt(sessionKey);
    }

    public DataInputStream getDataInputStream() throws IOException {
        // Wraps the socket's input stream in new buffered wrappers on every call.
        return new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }

    public synchronized void send(Message msg) {
        // Before the first connect there is no stream, so the message is dropped and a log entry
        // is written.
        if (outputStream == null) {
            Logger2.info("output stream is null");
            return;
        }
        try {
            msg.marshall(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    public synchronized void sendSimpleMessage(byte type) {
        if (outputStream == null)
            return;

        try {
            ByteTypeDescriptor msg = new ByteTypeDescriptor(this, type);
            msg.marshall(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    static HashSet getListeners(ServerConnection connection) {
        return connection.listeners;
    }

    static Socket getSocket(ServerConnection connection) {
        return connection.socket;
    }

    static Socket setSocket(ServerConnection connection, Socket socket) {
        connection.socket = socket;
        return socket;
    }

    /**
     * Signed in means connected with a secure session, whose key encrypts the security settings.
     */
    public synchronized boolean isAuthenticated() {
        return isConnected() && sessionKey != null;
    }

    /**
     * Sends one security settings request encrypted with the session key. A request that changes
     * the settings (anything but GET and GET_LOCAL_ONLY) stays pending until finishSecurityMutation.
     */
    public synchronized void sendSecurityRequest(byte operation, ServerConfigResult config) throws Exception {
        // Requires both a session key and an output stream; otherwise it throws before encrypting
        // anything.
        if (!isAuthenticated() || outputStream == null) {
            throw new IOException("Connect and sign in to the Enterprise server first.");
        }
        SecurityConfigMessage msg = SecurityConfigMessage.encrypt(operation, false, config, sessionKey);
        // GET and GET_LOCAL_ONLY only read settings, so they leave the pending flag alone.
        if (operation != SecurityConfigMessage.GET && operation != SecurityConfigMessage.GET_LOCAL_ONLY) {
            securityMutationPending = true;
        }
        // Unlike send, write errors propagate to the caller here.
        msg.marshall(outputStream);
        outputStream.flush();
    }

    /**
     * Ends the pending security change and runs the tasks that waited for it.
     */
    public void finishSecurityMutation() {
        Object[] tasks;
        synchronized (this) {
            securityMutationPending = false;
            // The queue is copied and cleared under the lock. The tasks then run outside it, so
            // they can call this object's synchronized methods or queue new tasks.
            tasks = afterSecurityMutation.toArray();
            afterSecurityMutation.clear();
        }
        // The tasks run in the order they were queued, on the calling thread.
        for (int i = 0; i < tasks.length; i++) {
            ((Runnable) tasks[i]).run();
        }
    }

    /**
     * Runs the task now, or after the pending security change has finished.
     */
    public void runAfterSecurityMutation(Runnable task) {
        synchronized (this) {
            // The flag is tested under the lock, so a task is either queued before
            // finishSecurityMutation takes its copy or runs at once.
            if (securityMutationPending) {
                afterSecurityMutation.add(task);
                return;
            }
        }
        // With no change pending, the task runs immediately on the caller's thread.
        task.run();
    }

}
