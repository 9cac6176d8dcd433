/*
 * Receives remote calls on the server side and sends them to a CallbackClient object. dispatch
 * first resolves which method was called: it uses the method hash when opnum is negative, or
 * checks the interface hash when opnum is given. Then it reads the arguments from the call's input
 * stream in declared order and releases that stream. Next it calls the matching CallbackClient
 * method and writes the return value to the result stream. Input and output stream failures become
 * UnmarshalException or MarshalException.
 */
package com.bratavik.common.util.callback;

import java.rmi.UnmarshalException;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CallbackClient_Skel implements Skeleton {
    /**
     * Each operation's position in this array is the opnum that dispatch's switch uses for it, so
     * the order must match the case numbers.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[]{
            new java.rmi.server.Operation("java.lang.String getHostIPAddress()"),
            new java.rmi.server.Operation("java.lang.String getHostName()"),
            new java.rmi.server.Operation("java.lang.String getUserName()"),
            new java.rmi.server.Operation("java.lang.Object sendNotify(java.lang.String)"),
            new java.rmi.server.Operation("java.lang.Object sendNotify(java.lang.String, java.lang.Object)"),
            new java.rmi.server.Operation("java.lang.Object sendNotify(java.lang.String, java.lang.String, java.lang.Class[], java.lang.Object[])"),
            new java.rmi.server.Operation("java.lang.Object sendNotify(java.lang.String, java.lang.Object[])"),
            new java.rmi.server.Operation("void test()")
    };
    
    public CallbackClient_Skel() {
    }
    
    public java.rmi.server.Operation[] getOperations() {
        // Returns a copy so callers cannot change the shared static table.
        return operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash) throws java.lang.Exception {
        // A negative opnum means the caller named the method by its hash, and each known hash maps
        // to the index of its entry in operations.
        if (opnum < 0) {
            if (hash == -887979634480441254L) {
                opnum = 0;
            } else if (hash == -8858142821358724604L) {
                opnum = 1;
            } else if (hash == 483502017080265922L) {
                opnum = 2;
            } else if (hash == 6115305048588431635L) {
                opnum = 3;
            } else if (hash == -8653158604431514840L) {
                opnum = 4;
            } else if (hash == 7126433904802238981L) {
                opnum = 5;
            } else if (hash == 8009832946826164633L) {
                opnum = 6;
            } else if (hash == -7986479998679492778L) {
                opnum = 7;
            } else {
                // A hash that matches no method stops the call before any argument is read.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // When the caller gives an opnum directly, the single interface hash must match, which
            // keeps opnum numbers from being read against a different method table.
            if (hash != 6460111150751428334L)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast assumes obj implements CallbackClient. Any other object raises
        // ClassCastException here.
        CallbackClient server = (CallbackClient) obj;  
        switch (opnum) {
            case 0: {// getHostIPAddress()Ljava.lang.String;
                // This method has no arguments, so the input stream is released straight away,
                // before the server method runs.
                theCall.releaseInputStream();
                java.lang.String result = server.getHostIPAddress();
                try {
                    // Passing true asks for a normal-return result stream, and the returned String
                    // is written to it as a single object.
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    // A failure while writing the result is reported as a MarshalException with
                    // the IOException as its cause.
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 1: {// getHostName()Ljava.lang.String;
                theCall.releaseInputStream();
                java.lang.String result = server.getHostName();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 2: {// getUserName()Ljava.lang.String;
                theCall.releaseInputStream();
                java.lang.String result = server.getUserName();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 3: {// sendNotify(Ljava.lang.String;)Ljava.lang.Object;
                java.lang.String notifyName;
                try {
                    // Arguments are read in the order the remote method declares them, and the
                    // cast to String fails if the caller sent another type.
                    java.io.ObjectInput in = theCall.getInputStream();
                    notifyName = (java.lang.String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // The stream is released in a finally block, so it is freed even when reading
                    // an argument fails.
                    theCall.releaseInputStream();
                }
                // The server method runs only after all arguments have been read. Any exception it
                // throws propagates out of dispatch unchanged.
                java.lang.Object result = server.sendNotify(notifyName);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 4: {// sendNotify(Ljava.lang.String;Ljava.lang.Object;)Ljava.lang.Object;
                java.lang.String notifyName;
                java.lang.Object argument;
                try {
                    java.io.ObjectInput in = theCall.getInputStream();
                    notifyName = (java.lang.String) in.readObject();
                    // The second argument is passed on as whatever object was sent, with no cast.
                    argument = in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }
                java.lang.Object result = server.sendNotify(notifyName, argument);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 5: {// sendNotify(Ljava.lang.String;Ljava.lang.String;[Ljava.lang.Class;[Ljava.lang.Object;)Ljava.lang.Object;
                java.lang.String notifyName;
                java.lang.String methodName;
                java.lang.Class[] parameterTypes;
                java.lang.Object[] arguments;
                try {
                    java.io.ObjectInput in = theCall.getInputStream();
                    notifyName = (java.lang.String) in.readObject();
                    methodName = (java.lang.String) in.readObject();
                    // A value of the wrong type raises ClassCastException, which none of the catch
                    // clauses handle, so it leaves dispatch unwrapped.
                    parameterTypes = (java.lang.Class[]) in.readObject();
                    arguments = (java.lang.Object[]) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }
                // The four arguments go to the server in the same order they were read.
                java.lang.Object result = server.sendNotify(notifyName, methodName, parameterTypes, arguments);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 6: {// sendNotify(Ljava.lang.String;[Ljava.lang.Object;)Ljava.lang.Object;
                java.lang.String notifyName;
                java.lang.Object[] arguments;
                try {
                    java.io.ObjectInput in = theCall.getInputStream();
                    notifyName = (java.lang.String) in.readObject();
                    arguments = (java.lang.Object[]) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }
                // The name and the argument array are passed on as read, with no check on the
                // array's contents.
                java.lang.Object result = server.sendNotify(notifyName, arguments);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            case 7: {// test()V;
                theCall.releaseInputStream();
                server.test();
                try {
                    // For a void method the result stream is still opened for a normal return, but
                    // nothing is written to it.
                    theCall.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            
            default:
                // An opnum outside 0 to 7 that passed the interface hash check is rejected here.
                throw new UnmarshalException("invalid method number");
        }
    }
}
