/*
 * Produces signed license files from the command line. main sets the static interactive and
 * browserMode flags from the sim and browser system properties. Then, by argument count, it either
 * signs an existing property file or builds the properties from the arguments. Both create forms
 * split the text into a signed part and an unsigned '#' header and pass them to
 * writeSignedLicense. That method signs with the DSA key in priv.key and writes the layout
 * LicenseVerifier.verify reads, and create(String[], String) relies on main having set the flags
 * first.
 */
package com.fenbetix.util.license;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;

public class LicenseGenerator
{
    /**
     * create(String[], String) reads this to write a user field; otherwise it writes an agentCount
     * field unless browserMode is set.
     */
    static boolean interactive = true;
    static boolean browserMode = false;

    public static void main(String[] args)
    {
        String browser = System.getProperty("browser");
        if(browser != null) browserMode = true;
        // user licenses are written only when neither "sim" nor "browser" is set
        String sim = System.getProperty("sim");
        if(sim == null)
        {
            if(browserMode)
                interactive = false;
        } else
        {
            interactive = false;
        }
        if(interactive)
        {
            if(args.length < 2)
            {
                System.out.println("Usage:\nGenSig outputFile nameOfFileToSign");
                System.out.println("GenSig outputFile hostname username [company]");
                return;
            }
        } else
        if(args.length < 2)
        {
            System.out.println("Usage:\nGenSig outputFile hostname agentCount");
            return;
        }
        // Two arguments sign the property file args[1] into args[0]; three or more build the
        // license from the arguments themselves, e.g. out.lic host1 alice Acme.
        if(args.length == 2)
            create(args[1], args[0]);
        else
            create(args, args[0]);
    }

    public static void create(String argv[], String sigFilename)
    {
        String header = "# Examplesoft License file. DON'T EDIT!\n";
        String content = "hostname=" + argv[1] + "\n";
        if(interactive)
            content += "user=" + argv[2] + "\n";
        else
        if(!browserMode)
            content += "agentCount=" + argv[2] + "\n";
        // The id is the current time in milliseconds and is signed with the rest. Example: out.lic
        // host1 alice Acme in interactive mode gives hostname=host1, user=alice, id=<millis>,
        // company=Acme, one per line.
        content += "id=" + System.currentTimeMillis() + "\n";
        if(argv.length > 3)
            content += "company=" + argv[3] + "\n";
        // Later arguments become lines verbatim, so they must be key=value for verify to parse
        // them back into properties.
        for(int i = 4; i < argv.length; i++)
            content += argv[i] + "\n";
        try
        {
            // Only content is signed; the '#' header is written to the file but skipped by verify,
            // so the bytes verify rebuilds equal signedData.
            byte signedData[] = content.getBytes("ISO-8859-1");
            byte signatureContent[] = (header + content).getBytes("ISO-8859-1");
            writeSignedLicense(signedData, signatureContent, sigFilename);
        }
        catch(Exception exception)
        {
            System.err.println("Caught exception " + exception.toString());
            exception.printStackTrace();
        }
    }

    public static void create(String fileToSign, String sigFilename)
    {
        BufferedReader reader = null;
        StringBuffer content = new StringBuffer();
        StringBuffer header = new StringBuffer();
        byte signedData[] = null;
        try
        {
            reader = new BufferedReader(new FileReader(fileToSign));
            while(true)
            {
                String line = reader.readLine();
                if(line == null)
                    break;
                line = line.trim();
                if(line.length() == 0)
                    continue;
                boolean comment = line.startsWith("#");
                if(!comment)
                {
                    int i = line.indexOf("=");
                    // An expiration key in any letter case gets the start of today as its value,
                    // which propertiesError then treats as the start of the validity period.
                    if(i > 0 && line.substring(0, i).equalsIgnoreCase("expiration"))
                        line = "expiration=" + startOfDay();
                }
                // comments go into the written file but are not signed
                header.append(line).append("\n");
                if(comment)
                    continue;
                content.append(line).append("\n");
            }

            reader.close();
            signedData = content.toString().getBytes("ISO-8859-1");
            byte signatureContent[] = header.toString().getBytes("ISO-8859-1");
            writeSignedLicense(signedData, signatureContent, sigFilename);
        }
        catch(Exception exception)
        {
            System.err.println("Caught exception " + exception.toString());
            exception.printStackTrace();
        }
    }

    private static long startOfDay()
    {
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        return date.getTime();
    }

    private static void writeSignedLicense(byte signedData[], byte signatureContent[], String sigFilename)
    {
        try
        {
            // loadKey returns null on any failure; initSign then throws before the output file is
            // opened, so no file is written in that case.
            PrivateKey priv = (PrivateKey)LicenseKeys.loadKey("priv.key", false);
            Signature sigEngine = Signature.getInstance("SHA1withDSA", "SUN");
            sigEngine.initSign(priv);
            sigEngine.update(signedData, 0, signedData.length);
            byte signature[] = sigEngine.sign();
            PublicKey pub = (PublicKey)LicenseKeys.loadKey("pub.key", true);
            FileOutputStream fos = new FileOutputStream(sigFilename);
            BufferedOutputStream out = new BufferedOutputStream(fos);
            out.write(signatureContent);
            // signatureContent already ends in a newline, so this adds a blank line, which verify
            // skips along with the blank line written after the public key.
            byte crLf[] = "\n".getBytes("ISO-8859-1");
            byte doubleCrLf[] = "\n\n".getBytes("ISO-8859-1");
            out.write(crLf);
            out.write(LicenseKeys.DELIMITER);
            out.write(LicenseKeys.base64Encode(pub.getEncoded()));
            out.write(doubleCrLf);
            out.write(LicenseKeys.DELIMITER);
            out.write(LicenseKeys.base64Encode(signature));
            out.close();
        }
        catch(Exception exception)
        {
            System.err.println("Caught exception " + exception.toString());
            exception.printStackTrace();
        }
    }
}
