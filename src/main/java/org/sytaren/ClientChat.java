/*
 * Finds nearby Bluetooth devices, searches each for the chat service and lets the user connect to
 * one. deviceDiscovered fills remote_device during the inquiry; inquiryCompleted then starts
 * ServiceSearchThread, which searches devices one at a time, waiting on this object until
 * serviceSearchCompleted wakes it. servicesDiscovered adds each matching record to device_found
 * and to menu_list in the same order, so a list index selects the record ConnectThread opens.
 */
package org.sytaren;

import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public class ClientChat implements CommandListener, DiscoveryListener {

    /**
     * Passed as a 128-bit UUID, together with UUID 0x03, to each searchServices call in
     * ServiceSearchThread.
     */
    final static String SYTAREN_UUID = "A1A2A3A4A5A6A7A8A9A0B1B2B3B4B5B6";
    /**
     * A record's attribute 0x0100 must equal this, ignoring case, for its device to be listed.
     */
    private final static String SYTAREN_SERVICE = "Sytaren";
    	
    /**
     * Set while the inquiry runs; stopScanBluetoothDevices cancels the inquiry only when it is
     * true.
     */
    private boolean inquiryProgress = false;
    /**
     * True once the current scan finds a matching service; it picks the list title and whether
     * Connect is offered.
     */
    private boolean devicesFound = false;

    private Command startScanCMD, stopScanCMD, connectCMD, backCMD;
	private Displayable backDSP;
	private Image phoneIMG = null;
	protected Sytaren midlet;    
	
    List menu_list;    
    Vector remote_device;        
    /**
     * Matching ServiceRecords, kept index-aligned with the entries of menu_list.
     */
    Vector device_found;
	DiscoveryAgent discovery_agent;
	/**
	 * Transaction IDs of started service searches, kept so Stop and Back can cancel them.
	 */
	Vector transID_vector = new Vector();  
    
    public ClientChat(Sytaren midlet){
    	this.midlet = midlet;
    	// Read before searchDeviceList shows the device list, so Back returns to the screen that
    	// opened this.
    	this.backDSP = midlet.getDisplay().getCurrent();
    	
    	loadIMGs();
    	searchDeviceList();
    	
    	startScanBluetoothDevices();
    }
    	
    private void loadIMGs(){
    	try{
    		// If loading fails, phoneIMG stays null and list entries show no icon.
    		phoneIMG = Image.createImage("/org/sytaren/imgs/mobile.png");
    	}catch(Exception error){
    		
    	}
    }
    
    private void searchDeviceList(){

        menu_list = new List("Searching for devices:", List.IMPLICIT);
        menu_list.setCommandListener(this);

        startScanCMD = new Command("Start Search", Command.SCREEN, 1);
        stopScanCMD = new Command("Stop Search", Command.SCREEN, 2);
        connectCMD = new Command("Connect", Command.SCREEN, 3);
        backCMD = new Command("Back", Command.BACK, 1);

        menu_list.addCommand(backCMD);
        midlet.getDisplay().setCurrent(menu_list);
    }
    
    private void startScanBluetoothDevices() {

        menu_list.setTicker(null);
        menu_list.setTicker(new Ticker("...Please Wait..."));
        menu_list.removeCommand(startScanCMD);
        menu_list.addCommand(stopScanCMD);
        menu_list.removeCommand(connectCMD);

        try {
            devicesFound = false;

            inquiryProgress = true;

            // Fresh vectors for each scan keep the results of an earlier scan out of the new
            // indices.
            remote_device = new Vector();
            device_found = new Vector();
            transID_vector = new Vector();
            
            discovery_agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            discovery_agent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (Exception err) {
            // Restores the idle commands; the alert runs on its own thread because AlertBox blocks
            // its caller until it is dismissed.
            menu_list.setTicker(null);
            menu_list.addCommand(startScanCMD);
            menu_list.removeCommand(stopScanCMD);
            inquiryProgress = false;
            
            new ScanErrorThread(this, err).start();
        }
    }
    
    /**
     * stop scan for bluetooth device 
     */
    private void stopScanBluetoothDevices(){
    	if (inquiryProgress)
            discovery_agent.cancelInquiry(this);
        // Cancels every search recorded in this scan, finished or not; the cancel results are
        // ignored.
        for (int i = 0, cnt = transID_vector.size(); i < cnt; i++)
        	discovery_agent.cancelServiceSearch(((Integer) 
        			transID_vector.elementAt(i)).intValue());
    }

    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
        // Only devices whose major class is 0x100 or 0x200 go on to the service search.
        if (cod.getMajorDeviceClass() == 0x100 || cod.getMajorDeviceClass() == 0x200)
                remote_device.addElement(btDevice);        
    }

    public void inquiryCompleted(int discType) {
        switch (discType) {
            case DiscoveryListener.INQUIRY_COMPLETED:
                System.out.println("Device Search Completed");
                break;
            case DiscoveryListener.INQUIRY_TERMINATED:
                System.out.println("Device Search Terminated");
                break;
            case DiscoveryListener.INQUIRY_ERROR:
                System.out.println("Device Search Error");
                break;
        }

        inquiryProgress = false;

        // With no device kept, the scan ends here; otherwise service searches run on another
        // thread so this callback returns.
        if (remote_device.size() == 0) {
            menu_list.setTicker(null);
            menu_list.setTitle("Devices Not Found:");
            menu_list.addCommand(startScanCMD);
            menu_list.removeCommand(stopScanCMD);
        } else
                new ServiceSearchThread(this).start();
    }
    
    final void waitForSearchDone() {
        try {
            synchronized (this) {
                this.wait();
            }
        } catch (Exception err) {
        }
    }

    public void serviceSearchCompleted(int transID,int respCode) {
        switch (respCode) {
            case DiscoveryListener.SERVICE_SEARCH_COMPLETED:
                System.out.println("Service Search Completed");
                break;
            case DiscoveryListener.SERVICE_SEARCH_TERMINATED:
                System.out.println("Service Search Terminated");
                break;
            case DiscoveryListener.SERVICE_SEARCH_ERROR:
                System.out.println("Service Search Error");
                break;
            case DiscoveryListener.SERVICE_SEARCH_NO_RECORDS:
                System.out.println("Service Search No Records");
                break;
            case DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE:
                System.out.println("Service Search Device not Reachable");
                break;
        }

        // Wakes ServiceSearchThread, blocked in waitForSearchDone, so it can start the next
        // device's search.
        synchronized (this) {
            this.notifyAll();
        }
        // This reset runs after every device's search, so the title and Connect reflect the
        // matches found so far, and Stop is gone after the first device.
        menu_list.setTicker(null);
        menu_list.setTitle(devicesFound ? "Devices Found:" : "Devices Not Found");
        menu_list.addCommand(startScanCMD);
        menu_list.removeCommand(stopScanCMD);

        if (devicesFound) {
            menu_list.addCommand(connectCMD);
        }
    }

    public void servicesDiscovered(int transID,ServiceRecord[] servRecord) {
    	for (int i = 0, cnt = servRecord.length; i < cnt; i++) {
    		// Attribute 0x0100 is the one requested in ServiceSearchThread. Its value is compared
    		// with SYTAREN_SERVICE.
    		DataElement de = servRecord[i].getAttributeValue(0x0100);
    		String service_name = (String) de.getValue();
			if (service_name.equalsIgnoreCase(SYTAREN_SERVICE)) {
		        // Appending here and to menu_list together keeps the index alignment ConnectThread
		        // relies on.
		        device_found.addElement(servRecord[i]);
		        devicesFound = true;
		        try {
		        	menu_list.append(servRecord[i].getHostDevice().getFriendlyName(false), phoneIMG);
		        } catch (Exception error) {
		        	// If the friendly name cannot be read, the Bluetooth address is shown instead.
		        	menu_list.append(servRecord[i].getHostDevice().getBluetoothAddress(), phoneIMG);
		        }
	        }
        }
    }
    
    /**
     * Commands 
     * 
     */
    public void commandAction(Command cmd, Displayable dsp) {
		if (cmd == startScanCMD) { //start scan
			// Clearing the list matches the reset of device_found in startScanBluetoothDevices,
			// which keeps the indices aligned.
			menu_list.deleteAll();
			startScanBluetoothDevices();
		} else if (cmd == stopScanCMD) { //stop scan
			stopScanBluetoothDevices();
		} else if (cmd == connectCMD) { //connect and show chat
			// Connecting runs on its own thread because opening the connection can block.
			new ConnectThread(this).start();
		} else if (cmd == backCMD) { //come back
			this.stopScanBluetoothDevices();
			midlet.getDisplay().setCurrent(backDSP);
			System.gc();
		} 
	}
}
