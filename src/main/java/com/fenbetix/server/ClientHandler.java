/*
 * Serves one client connection on its own thread. run reads frames in a loop, each made of a
 * version check, a type byte, a message id and a body, and hands each request to the trap
 * receiver, the trap, watch, poll and expression stores, the licence checks or the web client's
 * security settings. Replies carry the id of the request they answer. Other threads reach the
 * handler through send, and settings requests are accepted only after a handshake on the same
 * connection has produced a session key.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.ExpressionPollRegistry;
import com.fenbetix.app.mibbrowser.ExpressionEntry;
import com.fenbetix.app.mibbrowser.ExpressionStore;
import com.fenbetix.app.mibbrowser.LicenseManager;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.PollStore;
import com.fenbetix.app.mibbrowser.PollingGroup;
import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.server.web.ApiRouter;
import com.fenbetix.server.web.WebConfig;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Properties;

public class ClientHandler implements Runnable
{
    private Socket socket;

    /**
     * Null until run opens the streams and again once the connection closes; while it is null,
     * send drops messages.
     */
    private ResponseWriter sender;

    /**
     * The server-wide set of connected handlers shared with the other handlers.
     */
    private HashSet clients;

    private AccessControl securityService;

    /**
     * State kept between a HELLO and its PROOF; handshake clears it on every call, so each HELLO
     * allows only one proof.
     */
    private HandshakeState handshakeState;

    /** Key of the secure session the security handshake established; null until then. */
    private byte[] sessionKey;

    public ClientHandler(Socket socket, HashSet clients, AccessControl securityService)
    {
        this.socket = socket;
        this.clients = clients;
        this.securityService = securityService;
        // The handler is added before run starts, so broadcasts can reach it before its writer
        // exists; send ignores them until then.
        clients.add(this);
    }

    /**
     * Synchronized, so replies from the reading thread and broadcasts from other threads go to the
     * writer one at a time.
     */
    public synchronized void send(Message message)
    {
        if (sender == null)
        {
            return;
        }
        sender.send(message);
    }

    public void run()
    {
        DataInputStream in = null;
        DataOutputStream out = null;
        try
        {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            sender = new ResponseWriter(out);
            for (;;)
            {
                // If the version check fails, the connection is closed rather than reading a body
                // in an unknown format.
                if (Message.checkVersion(in) == false)
                {
                    Logger2.warn("Build number does not match. To close connection.");
                    break;
                }
                // Every case below must read its whole body from the stream; otherwise the next
                // pass would read body bytes as a frame header.
                int msgType = Message.unmarshallByte(in);
                int msgId = in.readInt();
                switch (msgType)
                {
                    // client calls this method to stop trap receiver
                    case Message.STOP_TRAP_RECEIVER:
                    {
                        NetworkServer.getInstance().stopTrapReceiver();
                        break;
                    }
                    // client calls this method to start trap receiver
                    case Message.START_TRAP_RECEIVER:
                    {
                        boolean result = NetworkServer.getInstance().startTrapReceiver();
                        // The status reply carries the request's id, so the client can match it to
                        // its request.
                        ReceiverStatusMessage msg = new ReceiverStatusMessage(this, result);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.RESTART_TRAP_RECEIVER:
                    {
                        // A restart sends no reply, and the result of the restart is dropped.
                        NetworkServer.getInstance().stopTrapReceiver();
                        NetworkServer.getInstance().startTrapReceiver();
                        break;
                    }
                    case Message.IMPORT_HISTORICAL_TRAPS:
                    {
                        importTraps(TimeSpanMessage.unmarshall(in));
                        break;
                    }
                    case Message.DELETE_HISTORICAL_TRAPS:
                    {
                        deleteTrapsBefore(TimeSpanMessage.unmarshall(in));
                        break;
                    }
                    case Message.TRAPD_XML:
                    {
                        TrapdConfig config = TrapdConfigMessage.unmarshall(in);
                        // The received configuration replaces the server's copy and is saved on
                        // the server.
                        config.resetFileName();
                        Logger2.info("Save trapd.xml");
                        config.save();
                        break;
                    }
                    case Message.REQUEST_SERVER_TRAPD_XML:
                    {
                        TrapdConfig config = TrapdConfig.getInstance();
                        if (config == null)
                        {
                            // If the server has no configuration, no reply is sent.
                            break;
                        }
                        send(new TrapdConfigMessage(config));
                        break;
                    }
                    case Message.WATCH_NEW:
                    {
                        ArrayList list = WatchUpdateMessage.unmarshall(in);
                        WatchItemStore.doSaveWatchItems(list);
                        // The saved items are sent back tagged with the request's id.
                        WatchUpdateMessage msg = new WatchUpdateMessage(false, list);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_UPDATE:
                    {
                        ArrayList list = WatchUpdateMessage.unmarshall(in);
                        if (list == null)
                        {
                            break;
                        }
                        int count = list.size();
                        // Only the first item is applied; a null or empty list changes nothing.
                        if (count > 0)
                        {
                            WatchItemStore.doUpdateWatchItem((MonitorItem) list.get(0));
                        }
                        break;
                    }
                    case Message.WATCH_RETRIEVE:
                    {
                        Logger2.info("Retrieve watch data");
                        // The body is read and dropped only to keep the stream aligned; the reply
                        // lists every stored watch item.
                        WatchRetrieveMessage.unmarshall(in);
                        // retrieve all watch items from watch database
                        ArrayList watchItems = WatchItemStore.doGetWatchItems();
                        WatchRetrieveMessage msg = new WatchRetrieveMessage(watchItems);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_PROPERTIES_GET:
                    {
                        WatchPropertiesMessage.unmarshall(in);
                        Properties reportProperties = WatchItemStore.doGetProperties();
                        WatchPropertiesMessage msg = new WatchPropertiesMessage(reportProperties, false);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_PROPERTIES_REPLACE:
                    {
                        Properties props = WatchPropertiesMessage.unmarshall(in);
                        WatchItemStore.doReplaceProperties(props);
                        break;
                    }
                    case Message.WATCH_RESULTS:
                    {
                        ArrayList args = WatchResultsMessage.unmarshall(in);
                        // The arguments must arrive as an Integer and two Longs in that order, or
                        // the casts throw.
                        ArrayList results = WatchItemStore.doGetResults((Integer) args.get(0), (Long) args.get(1), (Long) args.get(2));
                        WatchResultsMessage msg = new WatchResultsMessage(results);
                        msg.setMsgID(msgId);
                        send(msg);
                        break;
                    }
                    case Message.WATCH_REMOVE:
                    {
                        int[] ids = WatchRemoveMessage.unmarshall(in);
                        int count = ids.length;
                        if (count > 0)
                        {
                            Logger2.info("To remove watches: " + Arrays.toString(ids));
                            WatchItemStore.doRemoveWatchItems(ids);
                            // Only done when something was removed; an empty id array is ignored.
                            WatchManager.resetPreviousModel();
                        }
                        break;
                    }
                    // client calls this method to request watch model
                    case Message.WATCH_TABLE:
                    {
                        Logger2.info("Send latest watch model");
                        WatchModelMessage.unmarshall(in);
                        WatchManager.sendLastestModel();
                        break;
                    }
                    case Message.RELOAD_CONFIG:
                    {
                        Logger2.info("To reload config");
                        // The value read is dropped; only the reload matters.
                        ReloadConfigMessage.unmarshall(in);
                        MibBrowserConfig.reloadTrapdConfig();
                        break;
                    }
                    default:
                    {
                        try
                        {
                            handle(msgType, msgId, in);
                        }
                        catch (IOException ex)
                        {
                            // An IOException is thrown again so that a broken stream ends the
                            // connection through the outer catch; any other failure is logged and
                            // the loop reads the next frame.
                            throw ex;
                        }
                        catch (Exception ex)
                        {
                            // a refused request (a poll, expression or filter the store rejects) keeps the connection
                            Logger2.error(ex);
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            Logger2.info("Client disconnected.");
        }
        finally
        {
            Logger2.info("Client connection was closed");
            SocketUtil.safeClose(in);
            SocketUtil.safeClose(out);
            SocketUtil.safeClose(socket);
            socket = null;
            // Clearing the writer and leaving the client set makes later broadcasts skip this
            // handler or drop their messages.
            sender = null;
            clients.remove(this);
        }
    }

    // the main version's requests: polls and expressions in the stores the web client reads,
    // the trap filter's block lists, the trap table's actions and the licence
    private void handle(int msgType, int msgId, DataInputStream in) throws Exception
    {
        // Stays null for requests that need no answer; at the end only a non-null reply is tagged
        // with the id and sent.
        Message reply = null;
        switch (msgType)
        {
            case Message.EXPRESSION_RETRIEVE:
                ExpressionRetrieveMessage.unmarshall(in);
                reply = new ExpressionRetrieveMessage(ExpressionPollRegistry.doGetExpressions(null));
                break;
            case Message.EXPRESSION_UPDATE:
            case Message.EXPRESSION_NEW:
            {
                ArrayList list = ExpressionUpdateMessage.unmarshall(in);
                ExpressionStore store = new ExpressionStore();
                // EXPRESSION_UPDATE and EXPRESSION_NEW share this path: each entry is converted
                // and saved in turn, and a null list saves nothing.
                for (int i = 0; list != null && i < list.size(); i++)
                    store.save(store.fromExpression((ExpressionEntry) list.get(i)), false);
                break;
            }
            case Message.EXPRESSION_REMOVE:
                new ExpressionStore().delete(ExpressionRemoveMessage.unmarshall(in));
                break;
            case Message.POLL_RETRIEVE:
                PollRetrieveMessage.unmarshall(in);
                reply = new PollRetrieveMessage(ExpressionPollRegistry.doGetPolls(null));
                break;
            case Message.POLL_UPDATE:
            {
                ArrayList list = PollUpdateMessage.unmarshall(in);
                PollStore store = new PollStore();
                for (int i = 0; list != null && i < list.size(); i++)
                    store.save(store.fromPollData((PollingGroup) list.get(i)), false);
                break;
            }
            case Message.POLL_REMOVE:
                new PollStore().delete(PollRemoveMessage.unmarshall(in));
                break;
            case Message.TRAP_FILTER_CONFIG:
            {
                TrapFilterMsg request = TrapFilterMsg.unmarshall(in);
                try
                {
                    // An update replaces the block lists and a plain request reads them; either
                    // way the reply carries the lists the service returns.
                    BlockSnapshot blocks = request.isUpdate() ? new BlockListService().update(request.getSourceAddresses(), request.getTrapOids())
                            : new BlockListService().get();
                    reply = new TrapFilterMsg(request.isUpdate(), blocks.sourceAddresses, blocks.trapOids, true, true, "");
                }
                catch (FilterException ex)
                {
                    // On failure the reply echoes the requested lists, with false and the
                    // exception's message in place of true and an empty message.
                    reply = new TrapFilterMsg(request.isUpdate(), request.getSourceAddresses(), request.getTrapOids(), true, false, ex.getMessage());
                }
                break;
            }
            case Message.TRAP_ACKNOWLEDGE:
            {
                TrapAcknowledge ack = TrapAcknowledge.unmarshall(in);
                // A single acknowledgement goes through the general trap action; for example, trap
                // id 7 with acknowledged false becomes trapAction(ACTION_UNACK, [7]).
                reply = trapAction(ack.isAcknowledged() ? TrapStore.ACTION_ACK : TrapStore.ACTION_UNACK, new int[] {ack.getTrapId()});
                break;
            }
            case Message.TRAP_ACTION:
            {
                TrapActionMessage action = TrapActionMessage.unmarshall(in);
                reply = trapAction(action.getAction(), action.getTrapIds());
                break;
            }
            case Message.APPLY_LICENSE:
            {
                // the licence file is checked as the program checks its own
                String license = ApplyLicense.unmarshall(in);
                // A null or empty licence gets no reply.
                if (license == null || license.length() == 0)
                    break;
                Logger2.info("To apply license file.");
                // The licence is first checked and only then written to the licence file, giving
                // three replies: incorrect, write failed, or applied.
                if (!LicenseManager.checkLicenseString(license, false))
                    reply = new ApplyLicense("Incorrect license file", Message.ERROR_MESSAGE);
                else if (!LicenseManager.writeLicenseFile(license))
                    reply = new ApplyLicense("Failed to copy license to file: " + LicenseManager.getLicenseFileName(), Message.INVALID_LICENSE);
                else
                    reply = new ApplyLicense("License file was applied successfully", Message.VALID_LICENSE);
                break;
            }
            case Message.LICENSE_STATUS:
                reply = SnmpRequestThread.checkFirst(null, false) ? new ApplyLicense("License is valid.", Message.VALID_LICENSE)
                        : new ApplyLicense("The Enterprise server has no valid license.", Message.INVALID_LICENSE);
                break;
            case Message.SECURITY_HANDSHAKE:
                reply = handshake(HandshakeMessage.unmarshall(in));
                break;
            case Message.SECURITY_CONFIG:
                // securityConfig sends its own encrypted reply, so nothing is assigned to reply
                // here.
                securityConfig(SecurityConfigMessage.unmarshall(in), msgId);
                break;
            default:
                Logger2.warn("Unknown message type " + msgType);
        }
        if (reply != null)
        {
            reply.setMsgID(msgId);
            send(reply);
        }
    }

    /**
     * The security handshake: the client's hello is answered with the challenge (the salt and
     * iterations of the web client's password, an ephemeral key and a nonce); its proof, made from
     * the key agreement and the password, sets the session key that encrypts the security settings.
     */
    private HandshakeMessage handshake(HandshakeMessage msg) throws Exception
    {
        // The pending state is taken and cleared at once, so whatever phase arrives, an earlier
        // HELLO cannot be used twice.
        HandshakeState state = handshakeState;
        handshakeState = null;
        if (msg.getPhase() == HandshakeMessage.HELLO)
        {
            state = handshakeState = new HandshakeState();
            // pbkdf2-sha256$iterations$salt$hash, as the web client stores it
            String[] stored = securityService.config.getPasswordHash().split("\\$");
            // For example, an empty stored hash splits into a single part, so passwordConfigured
            // is false, iterations are 0 and the salt and password material are empty.
            state.passwordConfigured = stored.length == 4;
            state.iterations = state.passwordConfigured ? Integer.parseInt(stored[1]) : 0;
            state.salt = state.passwordConfigured ? Base64.getDecoder().decode(stored[2]) : new byte[0];
            state.serverKey = SecureChannelCrypto.createEphemeralKey();
            state.serverPublicKey = state.serverKey.getPublicEncoded();
            state.serverNonce = SecureChannelCrypto.randomBytes(SecureChannelCrypto.NONCE_BYTES);
            // The transcript covers both nonces, both public keys and the password parameters, and
            // the keys and both proofs are derived from it.
            state.transcript = SecureChannelCrypto.transcript(msg.getNonce(), state.serverNonce, msg.getPublicKey(),
                    state.serverPublicKey, state.passwordConfigured, state.iterations, state.salt);
            // The session keys are derived at HELLO time from the agreed secret, the stored hash
            // part and the transcript, and are kept until the PROOF arrives.
            state.keys = SecureChannelCrypto.createSessionKeys(state.serverKey.agree(msg.getPublicKey()),
                    state.passwordConfigured ? Base64.getDecoder().decode(stored[3]) : new byte[0], state.transcript);
            return HandshakeMessage.challenge(state.passwordConfigured, state.iterations, state.salt, state.serverPublicKey, state.serverNonce);
        }
        // A PROOF with no HELLO before it on this connection, or any other phase, is refused.
        if (state == null || msg.getPhase() != HandshakeMessage.PROOF)
            return HandshakeMessage.result(false, null, "INVALID_HANDSHAKE", "The security handshake is out of order.");
        // On a wrong proof the state has already been dropped, so the client has to start again
        // with a new HELLO.
        if (!SecureChannelCrypto.equals(msg.getProof(), SecureChannelCrypto.clientProof(state.keys.authenticationKey, state.transcript)))
            return HandshakeMessage.result(false, null, "INVALID_CREDENTIALS", "Wrong password.");
        // The session key is set only after a correct proof; the server proof returned with it
        // lets the client check that both sides derived the same keys.
        sessionKey = state.keys.sessionKey;
        return HandshakeMessage.result(true, SecureChannelCrypto.serverProof(state.keys.authenticationKey, state.transcript, msg.getProof()), "", "");
    }

    /**
     * One security settings request of a signed-in client, answered with the settings in force:
     * the web client's password, local-only access and allowed addresses (web.properties).
     */
    private void securityConfig(SecurityConfigMessage request, int msgId) throws Exception
    {
        // Without a session no reply is sent at all.
        if (sessionKey == null)
        {
            Logger2.warn("Security settings request without a secure session");
            return;
        }
        WebConfig config = securityService.config;
        byte op = request.getOperation();
        // the id is part of what the encryption authenticates
        request.setMsgID(msgId);
        // Decryption runs outside the try below, so if it throws, the method leaves before any
        // reply is built.
        ServerConfigResult asked = request.decrypt(sessionKey);
        String stored = config.getPasswordHash();
        String code = "";
        String message = "";
        boolean password = op == SecurityConfigMessage.CHANGE_PASSWORD || op == SecurityConfigMessage.CHANGE_PASSWORD_POLICY;
        boolean disable = op == SecurityConfigMessage.DISABLE_PASSWORD || op == SecurityConfigMessage.DISABLE_PASSWORD_POLICY;
        try
        {
            // Every operation except the two GETs must name the revision it was based on; for
            // example, a client that read "12345" when the file has been saved since gets
            // STALE_CONFIGURATION and nothing changes.
            if (op != SecurityConfigMessage.GET && op != SecurityConfigMessage.GET_LOCAL_ONLY && !revision(config).equals(asked.revision))
            {
                code = "STALE_CONFIGURATION";
                message = "The security settings were changed meanwhile.";
            }
            else if ((password || disable) && stored.length() > 0 && !ApiRouter.verifyPassword(asked.currentPassword, stored))
            {
                code = "INVALID_CREDENTIALS";
                message = "The current password is wrong.";
            }
            else if (password && stored.length() == 0 && !socket.getInetAddress().isLoopbackAddress())
            {
                code = "LOCAL_ONLY";
                message = "The first password can only be set on the server machine.";
            }
            else if (password && asked.newPassword.length() < 8)
            {
                code = "INVALID_PASSWORD";
                message = "The new password must contain at least 8 characters.";
            }
            else if (op == SecurityConfigMessage.CHANGE_PASSWORD)
                config.setPasswordHashAndSave(ApiRouter.hashPassword(asked.newPassword));
            else if (op == SecurityConfigMessage.CHANGE_PASSWORD_POLICY)
                config.setPasswordAndLocalOnlyAndSave(ApiRouter.hashPassword(asked.newPassword), asked.localOnly);
            else if (op == SecurityConfigMessage.DISABLE_PASSWORD)
                config.setPasswordHashAndSave("");
            else if (op == SecurityConfigMessage.DISABLE_PASSWORD_POLICY)
                config.setPasswordAndLocalOnlyAndSave("", asked.localOnly);
            else if (op == SecurityConfigMessage.SET_LOCAL_ONLY)
                config.setLocalOnlyAndSave(asked.localOnly);
            else if (op == SecurityConfigMessage.SET_ALLOWED_IPS)
                config.setAllowedIpAddressesAndSave(asked.allowedIpAddresses);
        }
        catch (Exception ex)
        {
            // A failure in a check or a save becomes INVALID_REQUEST with the exception's message.
            code = "INVALID_REQUEST";
            message = ex.getMessage();
        }
        // The result is built from the configuration after any change, so it reports the new
        // revision; success means an empty code.
        ServerConfigResult result = SecurityConfigMessage.policyResponse(code.length() == 0, code, message, revision(config),
                config.getPasswordHash().length() > 0, config.getAllowedIpAddresses().getNormalized(), config.isLocalOnly());
        // The reply is encrypted with the session key and the request's id and written straight to
        // the writer.
        sender.send(SecurityConfigMessage.encrypt(op, true, result, sessionKey, msgId));
    }

    // changes with every save of the settings
    private static String revision(WebConfig config)
    {
        // The file's modification time in milliseconds as text; a missing file gives lastModified
        // 0, so the revision is "0".
        return String.valueOf(config.getFile().lastModified());
    }

    private static TrapActionMessage trapAction(String action, int[] trapIds)
    {
        boolean ok = TrapStore.doApplyTrapAction(trapIds, action);
        // A failed action still gets a reply, with false and a message naming the action.
        return new TrapActionMessage(action, trapIds, true, ok, ok ? "" : "Trap action " + action + " failed.");
    }

    // client says delete trap table data from server side
    private void deleteTrapsBefore(TimeSpanMessage trapRangeMsg)
    {
        long time = trapRangeMsg.getFrom();
        // Only the start of the span is used.
        TrapStore.doDeleteTrapsRecordBeforeTime(time);
    }

    // client wants to import trap table data after specified time
    private void importTraps(TimeSpanMessage trapRangeMsg)
    {
        long time = trapRangeMsg.getFrom();
        long timeTo = trapRangeMsg.getTom();
        // Replayed traps go only to this client, through a TrapForwarder that holds this handler.
        TrapStore.importDataToTrapTable(new TrapForwarder(this), time, timeTo);
    }

    // gives the trap forwarder access to the handler's sender
    static ResponseWriter getSender(ClientHandler handler)
    {
        // May be null once the connection has closed.
        return handler.sender;
    }
}
