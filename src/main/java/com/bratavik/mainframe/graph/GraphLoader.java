/*
 * Keeps the client's local copy of graph and topology files under the data directory in step with
 * the server, and holds the parsed topology in one static field that loading and saving share. On
 * login, loadViewFilesFromServer writes the customer list, fetches and unpacks the icon jar, then
 * fetches the user's views, deletes local graphs outside them, rewrites changed ones and refreshes
 * the view menu. readTopology rebuilds TopologyData from the customers file plus each customer's
 * beans file, and loadModel parses a graph file against that data. Saving, locally or to the
 * server, writes the customers' beans graphs before the graph's own view XML. save2Local and
 * save2Server dereference topologyData, which is assigned only by loadModel with refresh set or by
 * getCustomerName.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphModelXMLReader;
import com.bratavik.common.graph.GraphModelXMLWriter;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.IconJarData;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.ModelUtil;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.FileUtil;
import com.bratavik.mainframe.ComponentUtils;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.GraphViewAction;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.login.GlobalCallbackServerProxyInvoker;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.nodes.TreeNode;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.GraphProperties;
import com.bratavik.mainframe.util.JNDIClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Load/Save operations regarding connection with server. Loads the graphs
 * of the current user upon logging in. Save/delete graphs. Buffers topology data.
 */
public class GraphLoader {
    private static final Logger logger = Logger.getLogger(GraphLoader.class.getName());
    /**
     * Root of local graph storage: "master" graphs sit directly in it, other customers' graphs in
     * a subfolder named by customer ID, next to the top-level customers and timestamp files.
     */
    public static final String dataDir =
        AppUtil.getClientAppDataHomeDirectory() + "/data";
    /**
     * Server icon bytes are written here first and then unzipped into imagesDir.
     */
    private static final String iconJarFile =
        AppUtil.getClientAppDataHomeDirectory() + "/images/topology.jar";
    private static final String imagesDir = AppUtil.getClientAppDataHomeDirectory() + "/images";
    /**
     * Destination folder for external icons and backgrounds copied by saveExternalIcons.
     */
    public static final String topologyIconDir = imagesDir + File.separator + "topology";

    /**
     * Shared topology cache; null until loadModel with refresh or getCustomerName assigns it,
     * which isEmpty reports.
     */
    private static TopologyData topologyData;

    /**
     * Eagerly created singleton; the private constructor keeps it the only instance, though most
     * members are static.
     */
    private static final GraphLoader instance = new GraphLoader();
    private GraphLoader(){
    }

    public static GraphLoader getInstance(){
        return instance;
    }

    /**
     * Substring test, so any path containing imagesDir anywhere counts as internal: a background
     * under the images folder is internal, one in another folder is external. A null path throws.
     */
    public static boolean isExternalIcon(String path) {
        if( path == null ) throw new NullPointerException("path required");
        return path.indexOf(imagesDir) == -1;
    }

    /**
     * Load customers, icons and the user's graphs from server. Update timestamps
     * and remove local graph files the user has no view of.
     * @return true on success, false otherwise
     */
    public boolean loadViewFilesFromServer(){
        // Returns false before touching any local file when the server cannot be reached.
        if( !JNDIClient.isServerReachable( false ))
            return false;
        try{
            // Steps run in order and any exception logs and returns false; files written by
            // earlier steps stay on disk.
            writeCustomersFile();
            loadIconJar(GraphProperties.getInstance().getClientIconTimeStamp());
            updateViewMenus(Startup.getCurrentUserName(), Startup.isUserAdmin());
            // Persists the timestamp and removal changes that updateViewMenus made to the graph
            // properties.
            GraphProperties.getInstance().saveGraphProperties();
        } catch (Exception e){
            logger.error("loadViewFilesFromServer", e);
            return false;
        }
        return true;
    }

    /**
     * Stores the server's customer ID list as XML in dataDir/customers, which readTopology and
     * getTopologyGraphID read back.
     */
    private void writeCustomersFile() throws IOException{
        String xml = GraphXMLWriter.asCustomersXML(TopoDiscoveryMBeanInvoker.getCustomerIDs());
        FileUtil.writeFile(dataDir+"/"+"customers", xml);
    }

    /**
     * Deletes plain files directly in dataDir except timestamp, including the customers file;
     * customer subfolders and their graphs are left alone. Returns false if an attempted deletion
     * fails.
     */
    public boolean clearOldGraphData() {
        boolean retValue = true;
        File[] files = new File( dataDir ).listFiles();
        for(int i=0; i<files.length; i++){
            String name = files[i].getName();
            if (files[i].isFile() && !name.equals("timestamp")) {
                retValue = retValue && files[i].delete();
            }
        }
        return retValue;
    }

    /**
     * The key is taken relative to dataDir, so "master" checks dataDir/master.
     */
    public static boolean canLoadFromLocal( String key ){
        return new File( dataDir + File.separator + key ).exists();
    }

    /**
     * Passes the stored client timestamp to the server; a null result means nothing to do. New
     * bytes overwrite and unpack the jar, and the server's timestamp is then saved so the next
     * call sends it. A failed save throws, which loadViewFilesFromServer turns into false.
     */
    private void loadIconJar(String iconTimeStamp) throws Exception {
        IconJarData iconJarData = TopoDiscoveryMBeanInvoker.getIconJarData(iconTimeStamp);
        if( iconJarData == null ) return;
        byte[] iconJarBytes = iconJarData.getIconJarBytes();
        if( iconJarBytes != null ) {
            writeIconJar(iconJarBytes);
            AppUtil.unzip(iconJarFile, imagesDir);
        }
        if( iconJarData.getServerTimeStamp() != null ){
            GraphProperties.getInstance().setClientIconTimeStamp(iconJarData.getServerTimeStamp());
            if( ! GraphProperties.getInstance().saveGraphProperties() )
                throw new Exception("Saving graph properties failed!");
        }
    }

    /**
     * Overwrites any existing jar file with the full byte array.
     */
    private void writeIconJar(byte[] iconJarBytes) throws Exception{
        OutputStream os = new BufferedOutputStream(new FileOutputStream(iconJarFile));
        os.write(iconJarBytes);
        os.close();
    }

    /**
     * Returns null when dataDir is not a directory; otherwise top-level entries whose names match
     * the valid graph name pattern.
     */
    public static File[] getGraphFilesFromLocal(){
        File graphsDir = new File( dataDir );
        if( graphsDir.isDirectory())
            return graphsDir.listFiles(new FilenameFilter(){
                public boolean accept(File dir, String name) {
                    return name.matches(GraphID.getValidGraphName());
                }
            });
        else return null;
    }

    /**
     * Each non-null name is trimmed and resolved directly under dataDir; missing files and
     * directories are skipped, and the delete result is not reported.
     */
    public static void delete( String[] graphNames ){
        if( graphNames != null && graphNames.length>0 ){
            for(int i=0; i<graphNames.length; i++){
                if (graphNames[i] != null) {
                    File file = new File( dataDir + File.separator + graphNames[i].trim());
                    if (file.exists() && ! file.isDirectory() ) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * With refresh, topology is re-read from the local beans files before parsing; without it the
     * cached topologyData is used as is. Returns null when the graph file does not exist.
     * Resolving the path may create the customer's folder.
     */
    public static NetworkGraphModel loadModel( GraphID graphID, boolean refresh ){
        if( refresh ) 
            topologyData = readTopology();

        String path = getGraphFilePath(graphID);
        if(!new File(path).exists())
            return null;

        return GraphModelXMLReader.read(FileUtil.readFile(path, null), topologyData);
    }

    /**
     * Reads the customers file, then dataDir/<id>/beans for each listed ID, e.g. IDs A and B read
     * data/A/beans and data/B/beans, and parses all contents together. The result is returned, not
     * cached.
     */
    public static TopologyData readTopology(){
        List customersId =
            GraphXMLReader.getCustomersId(FileUtil.readFile(dataDir+"/"+"customers", null));
        List<String> beansContent = new ArrayList<String>();
        for(int i=0,n=customersId.size(); i<n; i++)
            beansContent.add(
                FileUtil.readFile(getCustomerBeansPath((String)customersId.get(i)).toString(), null));
        return GraphXMLReader.fromNodesXML(beansContent);
    }

    /**
     * The master graph comes first when dataDir/master exists, followed by each listed customer's
     * graphs from its subfolder.
     */
    public static List<GraphID> getTopologyGraphID(){
        String customers = dataDir + "/" + "customers";
        List<GraphID> graphIDs = new ArrayList<GraphID>();
        if(canLoadFromLocal("master")) graphIDs.add(IGraphParameters.MASTER_MASTER);
        List<String> customerIDs = GraphXMLReader.getCustomersId(FileUtil.readFile(customers, null));
        for(int i=0, n=customerIDs.size(); i<n; i++){
            graphIDs.addAll(getGraphIDFromLocal(customerIDs.get(i)));
        }
        return graphIDs;
    }

    /**
     * The beans file is excluded because it holds topology rather than a graph; a missing customer
     * folder makes listFiles return null, giving an empty list.
     */
    public static List<GraphID> getGraphIDFromLocal(String customerID){
        File[] files = new File(dataDir +File.separator+ customerID)
            .listFiles(new FilenameFilter(){
                public boolean accept(File dir, String name){
                    return name.matches(GraphID.getValidGraphName())
                        && !"beans".equals(name);
            }
        });

        List<GraphID> graphIDs = new ArrayList<GraphID>();
        for(int i=0,n=(files == null ? 0 : files.length); i<n; i++){
            graphIDs.add(new GraphID(customerID, files[i].getName()));
        }
        return graphIDs;
    }

    /**
     * Builds dataDir/<id>/beans and rejects IDs that resolve outside dataDir, such as "../x".
     */
    private static String getCustomerBeansPath(String customerID){
        StringBuffer path = new StringBuffer(dataDir);
        path.append("/").append(customerID);
        path.append("/").append("beans");
        checkInsideDataDir(path.toString());
        return path.toString();
    }

    /**
     * On false the graph keeps its current model.
     */
    public static boolean load( GraphID graphID, NetworkGraph netGraph, boolean refresh ){
        NetworkGraphModel model = loadModel(graphID, refresh);
        if(model == null) return false;
        else{
            netGraph.setModel( model );
            return true;
        }
    }

    /**
     * Lists the top-level graph files, i.e. graphs stored without a customer folder; directories
     * are filtered out.
     */
    public static String[] getViews(){
        File[] views =
        new File(dataDir).listFiles(new FilenameFilter(){
            public boolean accept(File d, String name){
                File f = new File(d+File.separator+name);
                return name.matches(GraphID.getValidGraphName()) && !f.isDirectory();
            }});
        String[] viewNames = new String[views.length];
        for(int i=0, n=views.length; i<n; i++)
            viewNames[i] = views[i].getName();
        return viewNames;
    }

    /**
     * Copy external icons and the background image into the topology icon
     * directory and upload them to the server.
     * @return true on success, false otherwise
     */
    public static boolean saveExternalIcons(NetworkGraph netGraph) {
        // Each mapped icon file is copied into topologyIconDir and read into bytes keyed by its
        // file name; a failed copy is only logged, and the bytes still come from the source file.
        // Icons sharing a file name keep the last one read.
        Map node2IconFileMap = TreeNode.getNode2IconFileMap();
        Iterator<NetworkNode> iter = node2IconFileMap.keySet().iterator();
        Hashtable<String, byte[]> iconFileName2iconData = new Hashtable<String, byte[]>();
        while( iter.hasNext() ){
            File file = (File)node2IconFileMap.get(iter.next());
            File dest = new File( topologyIconDir + File.separator + file.getName());
            try {
                FileUtil.copyFile(file, dest);
            } catch (IOException ex) {
                logger.error(ex.getMessage(), ex);
            }
            iconFileName2iconData.put(file.getName(), AppUtil.file2bytes(file.getPath()));
        }

        File backgroundFile = netGraph.getBackgroundFile();
        // The background is copied and uploaded only when it lies outside imagesDir.
        if(backgroundFile != null && isExternalIcon(backgroundFile.getPath())) {
            File file = new File(topologyIconDir + "/" + backgroundFile.getName());
            try{
                FileUtil.copyFile(backgroundFile, file);
            } catch(IOException ex) {
                logger.error(ex.getMessage(), ex);
            }
            iconFileName2iconData.put(backgroundFile.getName(), AppUtil.file2bytes(backgroundFile.getPath()));
        }

        try {
            // Uploads every collected icon in one call; the map is cleared in finally either way,
            // so the next save starts empty.
            TopoDiscoveryMBeanInvoker.addIconFiles(iconFileName2iconData);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        } finally {
            node2IconFileMap.clear(); // reset the map
        }

        return true;
    }

    /**
     * Reads the flag and then sets it to false, so this returns true only while the property is
     * missing or "true"; later calls return false until the config says true again.
     */
    private static boolean shouldShowConnectionError(){
        String fShouldShow = ClientConfig.getProperty("errorConnectionPrompt");
        ClientConfig.updateProperty("errorConnectionPrompt",
                                    Boolean.toString(false));
        // show warning the first time
        return fShouldShow == null || Boolean.toString(true).equals(fShouldShow);
    }

    public static boolean save2Local( NetworkGraph netGraph ){
        boolean result = true;
        // The warning is shown before saving and does not stop the save.
        if( netGraph.hasErrorConnections() && shouldShowConnectionError() ) {
            JOptionPane.showMessageDialog(Startup.getFrame(),
                                          getLocalizedMessage("GraphLoader_msg_errorConnection"));
        }
        try{
            saveExternalIcons( netGraph );
            NetworkGraphModel model = (NetworkGraphModel)netGraph.getModel();
            GraphID graphID = netGraph.getGraphID();
            // Non-view graphs other than master serialize only their own customer's beans; the
            // master graph and every view rewrite all customers' beans files.
            if( !netGraph.isView() ){
                if(IGraphParameters.MASTER_MASTER.equals(graphID)){
                    saveAllGraphFiles();
                }else{
                    GraphData graphData =
                        toGraphData(topologyData.getCustomer(graphID.getCustomerID()));
                    FileUtil.writeFile(getGraphFilePath(graphID), graphData.getContent());
                }
            }else{
                saveAllGraphFiles();
            }
            // The graph's own view XML is written last to its file path; an IOException anywhere
            // makes the result false.
            String xml = GraphModelXMLWriter.asViewXML(model);
            FileUtil.writeFile(getGraphFilePath(graphID), xml);
        } catch (IOException e) {
            logger.error("save2Local", e);
            result = false;
        }
        return result;
    }

    /**
     * Writes each customer's beans to dataDir/<id>/beans, since each GraphData carries the graph
     * name "beans".
     */
    private static void saveAllGraphFiles() throws IOException{
        List graphDataList = toGraphDataList(topologyData.getCustomers());
        for(int j=0, m=graphDataList.size(); j<m; j++){
            GraphData graphData = (GraphData)graphDataList.get(j);
            FileUtil.writeFile(getGraphFilePath(graphData.getGraphID()), graphData.getContent());
        }
    }

    /**
     * Wraps the customer's beans XML as graph "beans" of type "b" under the customer's ID.
     */
    private static GraphData toGraphData(CustomerNode customer){
        String asXML = GraphXMLWriter.asBeansXML(customer);
        GraphID graphID = new GraphID(customer.getCustomerID(), "beans");
        return new GraphData(graphID, asXML, "b", null);
    }

    /**
     * A null customer list gives an empty list; order follows the input.
     */
    private static List toGraphDataList(List customers){
        List graphDataList = new ArrayList();
        if( customers != null )
            for(int i=0, n=customers.size(); i<n; i++)
                graphDataList.add(toGraphData((CustomerNode)customers.get(i)));
        return graphDataList;
    }

    /**
     * Beans are saved before the view XML, and any failed step returns false at once, so the view
     * XML is never sent after a failed beans save. saveGraph exceptions are logged and count as
     * false. With notifyClients, other clients are asked to reload; if that call fails this
     * returns false even though the graph is already stored.
     */
    public static boolean save2Server( NetworkGraphModel model, boolean notifyClients ){
        boolean result = false;
        if( ! (model instanceof ViewGraphModel ) ){
            // save the customer beans first
            GraphID graphID = model.getID();
            if(IGraphParameters.MASTER_MASTER.equals(graphID)){
                if( !saveAllGraphsToServer() ) return false;
            }else{
                GraphData graphData =
                    toGraphData(topologyData.getCustomer(graphID.getCustomerID()));
                try{
                    result = ClientProxy.getInstance().saveGraph( graphData );
                } catch (Exception ex) {
                    logger.error("saveGraph", ex);
                }
                if( ! result ) return false;
            }
        }else{
            if( !saveAllGraphsToServer() ) return false;
        }
        String xml = GraphModelXMLWriter.asViewXML(model);
        // The graph type is derived from the model class by ModelUtil.
        GraphData graphData = new GraphData(model.getID(), xml, ModelUtil.getGraphType(model), null);
        try{
            result = ClientProxy.getInstance().saveGraph( graphData );
        } catch (Exception ex) {
            logger.error("saveGraph", ex);
        }
        if( !result ) return false;
        if( notifyClients ){
            try {
                GlobalCallbackServerProxyInvoker.notifyAllClients(Startup.getGlobalCallbackClient(),
                                                                  GraphLoaderProxy.instance.getID(),
                                                                  "askToLoadNewData",
                                                                  null,
                                                                  null);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first failed save, leaving earlier customers saved; an empty customer list
     * returns true.
     */
    private static boolean saveAllGraphsToServer(){
        List graphDataList = toGraphDataList(topologyData.getCustomers());
        for(int j=0, m=graphDataList.size(); j<m; j++){
            if( ! Graph2DbMBeanInvoker.saveGraph((GraphData)graphDataList.get(j)))
                return false;
        }
        return true;
    }

    /**
     * Fetch the views of the user, sync the local graph files with them
     * and update the view menu.
     */
    private static void updateViewMenus( String username, boolean isAdminUser ){
        // A null view list leaves local files, timestamps and menu unchanged.
        List views = LoginMBeanInvoker.getViewsByUser(username, isAdminUser);
        if( views != null ){
            removeStaleGraphFiles(views);
            syncGraphTimestamps(views);
            SystemAction.get( GraphViewAction.class ).updateMenu( views );
        }
    }

    private static void removeStaleGraphFiles( List selectedViews ){
        // Collects the IDs of graphs the user may see; any local graph outside this list loses
        // both its file and its properties entry.
        List graphIDs = new ArrayList();
        for( Iterator it = selectedViews.iterator(); it.hasNext(); )
            graphIDs.add(((GraphData)it.next()).getGraphID());
        File container = new File(dataDir);
        // Entries without a dot, and all directories, are taken as candidates. A directory is a
        // customer's graph folder; a plain top-level file other than the customers and timestamp
        // files is a graph of customer "master".
        String[] customerIDs = container.list(new FilenameFilter(){
            public boolean accept(File dir, String name){
                File f = new File(dir+File.separator+name);
                return name.indexOf(".") == -1 || f.isDirectory();
            }
        });
        // Directories are walked one level deep, e.g. folder "42" holding "net" yields
        // GraphID("42","net"); other surviving entries are checked as master graphs.
        for( int i=0; i<customerIDs.length; i++){
            File subContainer = new File(dataDir+File.separator+ customerIDs[i]);
            if(subContainer.exists() && subContainer.isDirectory()){
                String customerID = customerIDs[i];
                String[] graphNames = subContainer.list();
                for(int j=0; j<graphNames.length; j++){
                    GraphID graphID = new GraphID(customerID, graphNames[j]);
                    if( !graphIDs.contains(graphID) ){
                        GraphProperties.getInstance().remove(graphID);
                        new File(dataDir+File.separator+customerIDs[i]
                            +File.separator+graphNames[j]).delete();
                    }
                }
            }else if(subContainer.exists() && !"customers".equals(customerIDs[i])
                     && !"timestamp".equals(customerIDs[i])){
               String customerID = "master";
               String graphName = customerIDs[i];
               GraphID graphID = new GraphID(customerID, graphName);
               if( !graphIDs.contains(graphID) ){
                  GraphProperties.getInstance().remove(graphID);
                  new File(dataDir+File.separator+customerIDs[i]).delete();
               }
            }
        }
    }

    /**
     * Subgraphs are synced first, recursively. Content is written only when the server timestamp
     * differs from the stored one; write errors are logged, and the server timestamp is then
     * recorded for every entry.
     */
    private static void syncGraphTimestamps( List selectedViews ){
        for( Iterator it = selectedViews.iterator(); it.hasNext(); ){
            GraphData graphData = (GraphData)it.next();
            if( graphData.getSubGraphs() != null )
                syncGraphTimestamps(graphData.getSubGraphs());
            Timestamp localTimestamp = GraphProperties.getInstance().getTimeStamp(graphData.getGraphID());
            if( ! graphData.getTimestamp().equals(localTimestamp) ){
                try {
                    FileUtil.writeFile(getGraphFilePath(graphData.getGraphID()), graphData.getContent());
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            GraphProperties.getInstance().setTimestamp(graphData.getGraphID(), graphData.getTimestamp());
        }
    }

    /**
     * Master graphs map to dataDir/<name>, others to dataDir/<customer>/<name>, e.g. ("7","net")
     * gives dataDir/7/net. The customer folder is created with a single mkdir if missing, and each
     * built path is checked to stay inside dataDir.
     */
    private static String getGraphFilePath(GraphID graphID){
        StringBuffer path = new StringBuffer(dataDir);
        if( "master".equals(graphID.getCustomerID()) ){
            path.append("/").append(graphID.getGraphName());
            checkInsideDataDir(path.toString());
            return path.toString();
        }else
            path.append("/").append(graphID.getCustomerID());
        checkInsideDataDir(path.toString());
        File f = new File(path.toString());
        if(!f.exists()) f.mkdir();
        path.append("/").append(graphID.getGraphName());
        checkInsideDataDir(path.toString());
        return path.toString();
    }

    /**
     * Compares canonical paths, so "../" segments and links are resolved first; the target must
     * lie strictly under dataDir plus a separator, so dataDir itself is rejected. IOException is
     * rethrown as IllegalArgumentException.
     */
    private static void checkInsideDataDir(String path){
        try {
            String base = new File(dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if( !target.startsWith(base + File.separator) )
                throw new IllegalArgumentException("Path outside data directory: " + path);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid path: " + path, e);
        }
    }

    /**
     * Looks the key up in the resource bundle of this class's package.
     */
    private static String getLocalizedMessage(String key) {
        return NbBundle.getMessage(GraphLoader.class, key);
    }

    /**
     * Fills the cache from local files on first use.
     */
    public static String getCustomerName( String customerID ){
       if( topologyData == null ) topologyData = readTopology();
        return topologyData.getCustomerName(customerID);
    }

    /**
     * True until a topology has been cached.
     */
    public synchronized boolean isEmpty(){
        return topologyData == null;
    }

    public TopologyData getData() {
        return topologyData;
    }

    /**
     * Returns null when no topology is cached.
     */
    public TopoNode getNode( Path path ){
        if( topologyData != null )
            return topologyData.getNode( path );
        else return null;
    }

    public NetworkNodeBean getBean( String ip ){
        return topologyData.getBean(ip);
    }

    /**
     * Returns a copy, so callers can change the list without touching the topology; empty when
     * nothing is cached.
     */
    public List getAllBeans(){
        if( topologyData != null )
            return new ArrayList( topologyData.getAllBeans() );
        else return new ArrayList();
    }

    /**
     * Same copy and empty-list rules as getAllBeans, for devices.
     */
    public List getAllDevices(){
        if( topologyData != null )
            return new ArrayList( topologyData.getAllDevices() );
        else return new ArrayList();
    }

    /**
     * Update the currently opened graphs on the Swing event thread.
     */
    public void updateGraphs(){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                ComponentUtils.refreshOpenedViews();
            }
        });
    }
}
