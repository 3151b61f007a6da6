/*
 * Builds the application's screens and wires how the user moves between them. The main menu picks
 * a screen by comparing the selected item's title with menuLabels, and Back on every other screen
 * builds a fresh main menu. The feed, download and SMS lists first close and replace their static
 * record store, then build their items from its records. Reload starts a background thread that
 * fetches XML from serverUrl, wipes the store and the list, and refills both. These threads and
 * the feed Delete runnable read the static store fields when they run, so they use whichever store
 * is current at that moment.
 */
package elvivio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Builds every application screen. The record store helpers are static and are replaced each time
 * their screen is created; the one replaced is closed first.
 */
public final class Screens{
   /**
    * Titles of the main menu items. onItemSelected also matches against them, so index 0 to 3 must
    * stay in step with the four screens it dispatches to.
    */
   protected static String[] menuLabels=null;	
   /**
    * Held statically so that background runnables, which have no other reference, can reach the
    * store of the screen they work for.
    */
   protected static RecordStoreHelper rssDb;
   protected static RecordStoreHelper catDb;
   protected static RecordStoreHelper smsDb;
   /**
    * Default base URL of the content server. The fetch methods append "key=..." directly, so the
    * value must already end where a query parameter can follow.
    */
   protected static String serverUrl="http://203.0.113.10:8080/richcontent/xml/mobile.jsp?";
      
   static{
	   menuLabels=new String[4];
	   menuLabels[0]="Headline News";
	   menuLabels[1]="Downloads";
	   menuLabels[2]="SMS Services";
	   menuLabels[3]="About";
	   // A system property points the program at another content server.
	   if(System.getProperty("mobicom.serverUrl")!=null){
		   serverUrl=System.getProperty("mobicom.serverUrl");
	   }
   }
   
   /**
    * Returns a new main menu on each call. Back buttons call it again, so no selection or menu
    * state carries over between visits.
    */
   public static ItemList createMainMenu(final MIDlet midlet){
	   final ItemList menu=new ItemList(midlet,UiHelper.getPlatformName());
	   menu.setHeader(UiHelper.loadImage("mobicom.png"));
	   menu.addItem(new CenterLabel(menuLabels[0],UiHelper.loadImage("rss.png")));
	   menu.addItem(new CenterLabel(menuLabels[1],UiHelper.loadImage("download.png")));	   
	   menu.addItem(new CenterLabel(menuLabels[2],UiHelper.loadImage("sms_ico.png")));	   
	   menu.addItem(new CenterLabel(menuLabels[3],UiHelper.loadImage("ext.png")));
	   menu.setSelectedIndex(0);
	   menu.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
	   menu.setRightCommand(new LabelWidget("Exit",LabelWidget.kindExit));
	   menu.addOption(new ImageMenuCommand("Open",ImageMenuCommand.typeOpen));
	   menu.addOption(new ImageMenuCommand("Exit",ImageMenuCommand.typeAction));	  	   
	   // Menu toggles the option menu, and Exit on either soft key or in the options ends the
	   // midlet.
	   menu.setListener(new MenuListener(){
			private final MIDlet midletRef=midlet;
			private final ItemList menuRef=menu;
			
			public final void onMenuCommand(final NamedValue cmd){
				if(cmd.getName().equals("Exit")){
					((Mobicom)midletRef).exitApp();
				}else if(cmd.getName().equals("Menu")){
					if(menuRef.isMenuOpen()==false){
						menuRef.openMenu();
					}else{
						menuRef.closeMenu();
					}
				}
			}

			public final void onOptionCommand(final NamedValue cmd){
				if(cmd.getName().equals("Exit")){
					((Mobicom)midletRef).exitApp();
				}else if(cmd.getName().equals("Open")){
					if(menuRef.getItemCount() > 0){
						// Open reuses the same path as selecting an item directly. The check on
						// the item count keeps an empty list from being dispatched.
						onItemSelected(menuRef.getSelectedItem());
					}
				}
				menuRef.closeMenu();
			}

			public final void onItemSelected(final Widget widget){
				// Uses the list's current selection rather than the widget argument, so both the
				// Open path and direct selection go by the highlighted entry.
				CenterLabel item=menuRef.getSelectedItem();
				if(item.getTitle().equals(menuLabels[0])){
					Display.getDisplay(midletRef).setCurrent(createFeedScreen(midletRef));
				}else if(item.getTitle().equals(menuLabels[1])){
					Display.getDisplay(midletRef).setCurrent(createContentScreen(midletRef));
				}else if(item.getTitle().equals(menuLabels[2])){
					Display.getDisplay(midletRef).setCurrent(createSmsScreen(midletRef));
				}else if(item.getTitle().equals(menuLabels[3])){
					Display.getDisplay(midletRef).setCurrent(createAboutScreen(midletRef));
				}			
				menuRef.closeMenu();
			 }
		});
	   return menu;
   }

   /**
    * The two memory figures are read once, when the screen is built, and do not update while it is
    * shown.
    */
   public static ScrollMenuCanvas createAboutScreen(final MIDlet midlet){	   	   
	   final ScrollMenuCanvas about=new ScrollMenuCanvas(midlet,menuLabels[3]);
	   about.addLine("Mobicom is an application made from J2ME, bring tou you for free. The main featrure is listed below :");
	   about.addLine("1.RSS Feed, provide information from specied address. RSS (Rich Site Summary) is a format for delivering regularly changing web content. Many news-related sites, weblogs and other online publishers syndicate their content as an RSS Feed to whoever wants it");
	   about.addLine("Free Memory " + Runtime.getRuntime().freeMemory());
	   about.addLine("Total Memory " + Runtime.getRuntime().totalMemory());	   
	   about.addLine("Made by Alex Example (2008)");
	   about.setRightCommand(new LabelWidget("Back",LabelWidget.kindBack));
	   about.setListener(new MenuListener(){
			private final MIDlet midletRef=midlet;
			private final ScrollMenuCanvas aboutRef=about;
			
			public final void onMenuCommand(final NamedValue cmd){
				// Matches Back by the command's value against NamedValue.kindBack, whereas the
				// list screens match by name.
				if(cmd.getValue()==NamedValue.kindBack){
					Display.getDisplay(midletRef).setCurrent(createMainMenu(midletRef));
				}
			}

			// Any option command only closes the menu, because the about screen adds no options of
			// its own.
			public final void onOptionCommand(final NamedValue cmd){
				aboutRef.closeMenu();
			}

			public final void onItemSelected(final Widget widget){
			}
	   });
	  return about;
   }   
   
   /**
    * Closes the previous download store before opening a new one on the same name, so that only
    * one handle is kept in the static field.
    */
   public static ItemList createContentScreen(final MIDlet midlet){
	   closeStore(catDb);
	   catDb=new RecordStoreHelper("CAT_DB");
	   catDb.open();
	   // The array has one slot per record id. A slot stays null when its record could not be
	   // read, and the loop below skips it.
	   final Category[] categories=Screens.loadContents(catDb);
	   final ItemList menu=new ItemList(midlet,menuLabels[1]);	 	   	   
	   for(int i=0;i<categories.length;i++){
		   final Category category=categories[i];
		   if(category!=null){
			   // A code "N1" named "News" with 5 contents gives the title "News(5)". The code goes
			   // into the item's description.
			   final String title=category.getName() + "(" + category.getContentCount() + ")";
			   final CenterLabel item=new CenterLabel(title,UiHelper.loadImage("bullet.png"));
			   item.setDescription(category.getCode());
			   // The target screen is built now, from the cached category, and the item keeps it.
			   // Selecting the item later just shows that screen.
			   item.show(new RichContentScreen(midlet,title,category,menu));
			   menu.addItem(item);
		   }
		   menu.setSelectedIndex(0);
	   }
	   menu.setRightCommand(new LabelWidget("Back",LabelWidget.kindBack));
	   menu.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
	   // Open is offered only when the store had at least one record id. Reload is always offered
	   // so that an empty list can be filled.
	   if(categories.length > 0){
		 menu.addOption(new ImageMenuCommand("Open",ImageMenuCommand.typeOpen));
	   }
	   menu.addOption(new ImageMenuCommand("Reload",ImageMenuCommand.typeAction));	   
	   menu.setListener(new MenuListener(){
			private final MIDlet midletRef=midlet;
			private final ItemList menuRef=menu;
			
			public final void onMenuCommand(final NamedValue cmd){
				if(cmd.getName().equals("Back")){
					Display.getDisplay(midletRef).setCurrent(createMainMenu(midletRef));
				}else if(cmd.getName().equals("Menu")){					
					if(menuRef.isMenuOpen()==false){
						menuRef.openMenu();
					}else{
						menuRef.closeMenu();
					}
				}
			}

			public final void onOptionCommand(final NamedValue cmd){
				
				// The fetch returns right away because it runs on its own thread. The menu closes
				// now, and the list fills in while the popups report progress.
				if(cmd.getName().equals("Reload")){									
				   Screens.fetchContentServices(midletRef,menuRef);
				   menuRef.closeMenu();
				}else if(cmd.getName().equals("Open")){
					final Widget widget;
					if(menuRef.getItemCount() > 0){						
					  widget=menuRef.getSelectedItem();
					  // Only widgets of kindDefault carry a screen to show. Other widget types are
					  // ignored.
					  if(widget.getType()==Widget.kindDefault){
						  Display.getDisplay(midletRef).setCurrent(widget.getScreen());
					  }
				    }
				}
			}

			public final void onItemSelected(final Widget widget){
				if(widget.getType()==Widget.kindDefault){
					Display.getDisplay(midletRef).setCurrent(widget.getScreen());
				}
			}
	   });
	   return menu;
   }

   /**
    * Same structure as the download screen, but built from the SMS store, with a CategoryScreen
    * behind each service.
    */
   public static ItemList createSmsScreen(final MIDlet midlet){
	   closeStore(smsDb);
	   smsDb=new RecordStoreHelper("SMS_DB");
	   smsDb.open();
	   final ServiceItem[] services=Screens.loadSmsServices(smsDb);
	   final ItemList menu=new ItemList(midlet,menuLabels[2]);	 	   	   
	   for(int i=0;i<services.length;i++){
		   final ServiceItem service=services[i];
		   if(service!=null){
			   // A service named "Quiz" with 3 programs is listed as "Quiz(3)".
			   final String title=service.getServiceName() + "(" + service.getProgramCount() + ")";
			   final CenterLabel item=new CenterLabel(title,UiHelper.loadImage("sms_ico.png"));
			   final CategoryScreen screen=new CategoryScreen(midlet,title,service,menu);
			   item.show(screen);
			   menu.addItem(item);
		   }
		   menu.setSelectedIndex(0);
	   }
	   menu.setRightCommand(new LabelWidget("Back",LabelWidget.kindBack));
	   menu.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
	   if(services.length > 0){
		 menu.addOption(new ImageMenuCommand("Open",ImageMenuCommand.typeOpen));	   
	   }
	   menu.addOption(new ImageMenuCommand("Reload",ImageMenuCommand.typeAction));	   	   
	   menu.setListener(new MenuListener(){
			private final MIDlet midletRef=midlet;
			private final ItemList menuRef=menu;
			
			public final void onMenuCommand(final NamedValue cmd){
				if(cmd.getName().equals("Back")){
					Display.getDisplay(midletRef).setCurrent(createMainMenu(midletRef));
				}else if(cmd.getName().equals("Menu")){					
					if(menuRef.isMenuOpen()==false){
						menuRef.openMenu();
					}else{
						menuRef.closeMenu();
					}
				}				
			}

			public final void onOptionCommand(final NamedValue cmd){
				// Reload and Open both fall through to closeMenu below. The return in the else
				// branch leaves the menu open for any other command.
				if(cmd.getName().equals("Reload")){					
					 Screens.fetchSmsServices(midletRef,menuRef);
				}else if(cmd.getName().equals("Open")){
					final Widget widget;
					if(menuRef.getItemCount() > 0){
						widget=menuRef.getSelectedItem();
						if(widget.getType()==Widget.kindDefault){
							Display.getDisplay(midletRef).setCurrent(widget.getScreen());
						}						
					}					
				}else{
					return;
				}  			
				menuRef.closeMenu();				
			}

			public final void onItemSelected(final Widget widget){
				if(widget.getType()==Widget.kindDefault){
					Display.getDisplay(midletRef).setCurrent(widget.getScreen());
				}
			}
	   });
	   return menu;
   }   
   
   /**
    * rssDb must be assigned before seedFeeds runs, because seedFeeds reads the static field to get
    * the next record id.
    */
   public static ItemList createFeedScreen(final MIDlet midlet){
	   closeStore(rssDb);
	   rssDb=new RecordStoreHelper("RSS_DB");	   
	   Screens.seedFeeds(rssDb);
	   final Channel[] channels=Screens.loadFeeds(rssDb);
	   final ItemList menu=new ItemList(midlet,menuLabels[0]);	 	   	   
	   for(int i=0;i<channels.length;i++){
		  final Channel channel=channels[i];
		  if(channel!=null){
			  final String title=channel.getTitle();
			  final CenterLabel item=new CenterLabel(title,UiHelper.loadImage("info_rss.png"));
			  // The channel id is kept as the item's description. The Delete runnable parses it
			  // back as the record id to remove.
			  item.setDescription(channel.getChannelId());
			  item.show(new UpdateScreen(midlet,title,channel,menu));
			  menu.addItem(item);
		  }		 
	   }
	   menu.setSelectedIndex(0);
	   menu.setRightCommand(new LabelWidget("Back",LabelWidget.kindBack));
	   menu.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
	   menu.addOption(new ImageMenuCommand("Open",ImageMenuCommand.typeOpen));		   
	   menu.addOption(new ImageMenuCommand("Add New...",ImageMenuCommand.typeAction));
	   menu.addOption(new ImageMenuCommand("Delete",ImageMenuCommand.typeAction));
	   // Removes the selected feed's record from the store, then removes the list item at the
	   // selected index. This keeps the list and the store matched one to one.
	   final Runnable loader=new Runnable(){
		   private final ItemList menuRef=menu;
		   public final void run(){			  
			 if(menuRef.getSelectedItem()!=null){
				 final String id=menuRef.getSelectedItem().getDescription();
				 Screens.rssDb.deleteRecord(Integer.parseInt(id));
				 final int idx=menuRef.getSelectedIndex();
				 menuRef.removeItem(idx);
			 }
		   }
	   };	   
	   menu.setListener(new MenuListener(){
			private final MIDlet midletRef=midlet;
			private final ItemList menuRef=menu;
			private final Runnable loaderRef=loader;
			
			public final void onMenuCommand(final NamedValue cmd){
				if(cmd.getName().equals("Back")){
					Display.getDisplay(midletRef).setCurrent(createMainMenu(midletRef));
				}else if(cmd.getName().equals("Menu")){
					if(menuRef.isMenuOpen()==false){
						menuRef.openMenu();
					}else{
						menuRef.closeMenu();
					}
				}
			}

			public final void onOptionCommand(final NamedValue cmd){
				if(cmd.getName().equals("Add New...")){
					final AddFeedForm form=new AddFeedForm(midletRef,menuRef,"New Feed");
					Display.getDisplay(midletRef).setCurrent(form);
				}else if(cmd.getName().equals("Open")){
					if(menuRef.getItemCount() > 0){
						onItemSelected(menuRef.getSelectedItem());
					}
				}else if(cmd.getName().equals("Delete")){
					// The deletion runs on a new thread, and the menu closes at once without
					// waiting for it.
					final Thread thread=new Thread(loaderRef);
					thread.start();
				}
				menuRef.closeMenu();
			}

			public final void onItemSelected(final Widget widget){
				if(widget.getType()==Widget.kindDefault){
					Display.getDisplay(midletRef).setCurrent(widget.getScreen());
				}				
			}
	   });
	   return menu;
   }   
   
   /**
    * Accepts null, for a store that was never created. Close errors are discarded so that the
    * caller can go on to open a new store.
    */
   public static void closeStore(final RecordStoreHelper store){
	  if(store==null){
		 return;
	  }
	  try{
	    store.close();
	  }catch(Exception exc){
	    
	  }
   }

   /**
    * Closes a fetch's stream, then its connection. Either may be null, and errors from close are
    * discarded.
    */
   static void closeConnection(final InputStream in,final Connection con){
	  try{
	    if(in!=null){
	      in.close();
	    }
	  }catch(IOException exc){
	  }
	  try{
	    if(con!=null){
	      con.close();
	    }
	  }catch(IOException exc){
	  }
   }
   
   /**
    * Opens the store and, only when it holds no records, adds three default feeds. A store that
    * already has any record is left untouched.
    */
   private static void seedFeeds(final RecordStoreHelper store){
	   store.open();
	   if(store.getRecordCount()==0){
		  System.out.println("create new rss...");
		  final String NAMES[]={"Detik","Whatzup","Yahoo"};
		  final String URLS[]={"http://detikinet.com/index.php/detik.feed/","http://www.whatzup-online.com/feed.php","http://rss.news.yahoo.com/rss/topstories"};
		  for(int i=0;i<NAMES.length;i++){					
			    try{
				  final Vector vec=new Vector();
				  // Each record is a seven-element vector led by the id the store reports as next,
				  // taken before the add. For the first feed in an empty store this is the id that
				  // addRecord then assigns.
				  vec.addElement(String.valueOf(rssDb.getNextRecordId())); //channelId
				  vec.addElement(NAMES[i]);
				  vec.addElement(URLS[i]); //rssUrl			  	  		  
				  vec.addElement("-");
				  vec.addElement("en-us"); //language
				  vec.addElement("-");
				  vec.addElement("-");
				  store.addRecord(VectorSerializer.serialize(vec));		  		
			    }catch(Exception exc){
					exc.printStackTrace();
				}
		  }
	   }
   }
   
   /**
    * Returns an array indexed in parallel with the store's record ids. A slot stays null when the
    * data is missing, the data can't be deserialized or Channel's constructor throws.
    */
   private static Channel[] loadFeeds(final RecordStoreHelper store){
	   System.out.println("opening rss...[" + store.getRecordCount() + "]");
	   final int[] ids=store.getRecordIds();	   
	   final Channel[] objs=new Channel[ids.length];
	   for(int i=0;i<ids.length;i++){
		 try{
		  System.out.println("opening id...[" + ids[i] + "]");
		  final byte[] data=store.getRecord(ids[i]);
		  if(data==null){
			 continue;
		  }
		  final Vector vec=VectorSerializer.deserialize(data);
		  if(vec==null){
			 continue;
		  }
		  objs[i]=new Channel(vec);
		 }catch(Exception exc){
			exc.printStackTrace();
		 }
	   }
	   return objs;   
   }

   /**
    * Works like loadFeeds, building Category objects from the download store. Null slots mark
    * records that could not be read.
    */
   private static Category[] loadContents(final RecordStoreHelper store){
	   System.out.println("opening ContentService...[" + store.getRecordCount() + "]");
	   final int[] ids=store.getRecordIds();	   
	   final Category[] objs=new Category[ids.length];
	   for(int i=0;i<ids.length;i++){
		 try{
		  System.out.println("opening id...[" + ids[i] + "]");
		  final byte[] data=store.getRecord(ids[i]);
		  if(data==null){
			 continue;
		  }
		  final Vector vec=VectorSerializer.deserialize(data);
		  if(vec==null){
			 continue;
		  }
		  objs[i]=new Category(vec);
		 }catch(Exception exc){
			exc.printStackTrace();
		 }
	   }
	   return objs;   
   }   
   
   /**
    * Works like loadFeeds, building ServiceItem objects from the SMS store. Null slots mark
    * records that could not be read.
    */
   private static ServiceItem[] loadSmsServices(final RecordStoreHelper store){
	   System.out.println("opening SMSService...[" + store.getRecordCount() + "]");
	   final int[] ids=store.getRecordIds();	   
	   final ServiceItem[] objs=new ServiceItem[ids.length];
	   for(int i=0;i<ids.length;i++){
		 try{
		  System.out.println("opening id...[" + ids[i] + "]");
		  final byte[] data=store.getRecord(ids[i]);
		  if(data==null){
			 continue;
		  }
		  final Vector vec=VectorSerializer.deserialize(data);
		  if(vec==null){
			 continue;
		  }
		  objs[i]=new ServiceItem(vec);
		 }catch(Exception exc){
			exc.printStackTrace();
		 }
	   }
	   return objs;   
   }      
   
   /**
    * Runs the HTTP request on a new thread so the UI stays responsive. The popups report each
    * stage on the given list until the finally block clears them.
    */
   public static void fetchSmsServices(final MIDlet midlet,final ItemList menu){
	   final Runnable loader=new Runnable(){
		   private final ItemList menuRef=menu;
		   private final MIDlet midletRef=midlet;
		   public final void run(){
			  HttpConnection httpCon=null;
			  DataInputStream dis=null;
		      try{
			    menuRef.setPopup(new StatusMessage("Connecting","Please wait.."));
			    httpCon=(HttpConnection)Connector.open(Screens.serverUrl+"key=SMS_SERVICES");
			    httpCon.setRequestMethod(HttpConnection.GET);
			    httpCon.setRequestProperty("Content-Type","text/xml");
			    // Accepts status codes 200 through 299. Other codes return silently, with no error
			    // alert.
			    if((httpCon.getResponseCode() < 200)||(httpCon.getResponseCode() >= 300)){
			    	return;
			    }
			    // A missing Content-Length is accepted, and the body is read until the parser
			    // stops. A header that is present but zero or negative ends the fetch silently,
			    // and a non-numeric one throws into the catch below.
			    if(httpCon.getHeaderField("Content-Length")!=null){
			    	final int contentLen=Integer.parseInt(httpCon.getHeaderField("Content-Length"));
			    	if(contentLen<=0){
			    	   return;
			    	}
			    }		    
			    menuRef.setPopup(new StatusMessage("Connected","Loading item...Size[" + httpCon.getHeaderField("Content-Length") + "bytes] "));
			    final MobileResponse entities=new MobileResponse();
			    dis=new DataInputStream(httpCon.openDataInputStream());
			    entities.parse(dis);
			    // Only the response code "1" replaces the cached data. Any other code leaves the
			    // store and the list as they were and shows the server's description instead.
			    if(entities.getResponseCode().equals("1")){
			    	  // The store is wiped before the new items are written, so after success it
			    	  // holds exactly what the server returned.
			    	  smsDb.deleteAllRecords();
			    	  menuRef.clear();
			    	  // Options are rebuilt only when items arrived, which adds Open to a list
			    	  // that started empty and kept only Reload.
			    	  if(entities.getItemCount() > 0){
			    		  menuRef.clearOptions();
			    		  menuRef.addOption(new ImageMenuCommand("Open",ImageMenuCommand.typeOpen));
			    		  menuRef.addOption(new ImageMenuCommand("Reload",ImageMenuCommand.typeAction));		    		  
			    	  }			    	  
					  for(int i=0;i<entities.getItemCount();i++){
					      final ServiceItem service=entities.getItem(i);
					      final String title=service.getServiceName() + "(" + service.getProgramCount() + ")";
						  final CenterLabel item=new CenterLabel(title,UiHelper.loadImage("sms_ico.png"));
						  final CategoryScreen screen=new CategoryScreen(midletRef,title,service,menuRef);
						  item.show(screen);
						  menuRef.addItem(item);
						  menuRef.setPopup(new StatusMessage("Loading Item","(" + (i+1) + ")Item loaded..."));
						  // The stored record holds the service name and its program count as an
						  // Integer. loadSmsServices reads these records on the next visit.
						  final Vector vec=new Vector();
						  smsDb.getNextRecordId();
						  vec.addElement(service.getServiceName());
						  vec.addElement(new Integer(service.getProgramCount()));
						  final byte[] data=VectorSerializer.serialize(vec);
						  if(data!=null){
							  smsDb.addRecord(data);
						  }
					  }
					  // Vibration and a sound tell the user that the load finished, since the
					  // thread may end after the user has moved on.
					  UiHelper.vibrate(Display.getDisplay(midletRef));
					  UiHelper.playSound("congrats.amr");
			    }else{
			    	Screens.showError(midletRef,"Message from server : " + entities.getDescription());
			    }
		      }catch(Exception exc){
		    	  // Network, parse and number errors all end up here. They are shown as the
		    	  // exception's class name and message, in an alert that replaces the current
		    	  // screen.
		    	  Screens.showError(midletRef,exc.getClass().getName() + " : " + exc.getMessage());
		      }finally{		    	  
			    // Runs on every exit, including the early returns, so the stream and connection are
			    // always closed, the popup cleared and the list repainted.
			    Screens.closeConnection(dis,httpCon);
			    Runtime.getRuntime().gc();
			    menuRef.clearPopup();
		    	menuRef.refresh();		    	
		      }
		   }
	   };
	   
	   (new Thread(loader)).start();
   }

   /**
    * Does the same as fetchSmsServices for the download list, with key RICH_SERVICES,
    * CategoryParser and the download store.
    */
   public static void fetchContentServices(final MIDlet midlet,final ItemList menu){
	   final Runnable loader=new Runnable(){
		   private final ItemList menuRef=menu;
		   private final MIDlet midletRef=midlet;
		   public final void run(){
			  HttpConnection httpCon=null;
			  DataInputStream dis=null;
		      try{
			    menuRef.setPopup(new StatusMessage("Connecting","Please wait.."));
			    httpCon=(HttpConnection)Connector.open(Screens.serverUrl+"key=RICH_SERVICES");
			    httpCon.setRequestMethod(HttpConnection.GET);
			    httpCon.setRequestProperty("Content-Type","text/xml");
			    // Accepts status codes 200 through 299. Any other code returns through the finally
			    // block without showing an alert.
			    if((httpCon.getResponseCode() < 200)||(httpCon.getResponseCode() >= 300)){
			    	return;
			    }
			    if(httpCon.getHeaderField("Content-Length")!=null){
			    	final int contentLen=Integer.parseInt(httpCon.getHeaderField("Content-Length"));
			    	if(contentLen<=0){
			    	   return;
			    	}
			    }		    
			    menuRef.setPopup(new StatusMessage("Connected","Loading item...Size[" + httpCon.getHeaderField("Content-Length") + "bytes] "));
			    final CategoryParser entities=new CategoryParser();
			    dis=new DataInputStream(httpCon.openDataInputStream());
			    entities.parse(dis);
			    if(entities.getResponseCode().equals("1")){
			    	  // Wiped only after a successful response, then refilled item by item as the
			    	  // list is rebuilt.
			    	  catDb.deleteAllRecords();
			    	  menuRef.clear();
					  for(int i=0;i<entities.getCount();i++){
					      final Category service=entities.getCategory(i);
					      final String title=service.getName() + "(" + service.getContentCount() + ")";
						  final CenterLabel item=new CenterLabel(title,UiHelper.loadImage("bullet.png"));
						  item.setDescription(service.getCode());
						  item.show(new RichContentScreen(midletRef,title,service,menuRef));
						  menuRef.addItem(item);
						  menuRef.setPopup(new StatusMessage("Loading Item","(" + (i+1) + ")Item loaded..."));
						  // The download record holds the category code, its name and its content
						  // count as an Integer.
						  final Vector vec=new Vector();
						  catDb.getNextRecordId();
						  vec.addElement(service.getCode());
						  vec.addElement(service.getName());
						  vec.addElement(new Integer(service.getContentCount()));
						  final byte[] data=VectorSerializer.serialize(vec);
						  if(data!=null){
							  catDb.addRecord(data);
						  }
					  }
					  UiHelper.vibrate(Display.getDisplay(midletRef));
					  UiHelper.playSound("congrats.amr");
			    }else{
			    	Screens.showError(midletRef,"Message from server : " + entities.getDescription());
			    }
		      }catch(Exception exc){
		    	  Screens.showError(midletRef,exc.getClass().getName() + " : " + exc.getMessage());
		      }finally{		    	  
			    Screens.closeConnection(dis,httpCon);
			    Runtime.getRuntime().gc();
			    menuRef.clearPopup();
		    	menuRef.refresh();		    	
		      }
		   }
	   };
	   
	   (new Thread(loader)).start();
   }   
   
   /**
    * The sound plays first. The alert has no timeout, so it stays on screen until the user
    * dismisses it, and it replaces whatever screen is current.
    */
   static void showError(final MIDlet midlet,final String errMesg){
	   UiHelper.playSound("boink.amr");
       final Alert alert=new Alert("Warning",errMesg,UiHelper.loadImage("warning.png"),AlertType.ERROR);
       alert.setTimeout(Alert.FOREVER);
       Display.getDisplay(midlet).setCurrent(alert);   
   }            
}
