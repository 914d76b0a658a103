/*
 * Drives the plugin end to end through the stub server. Each test clears the captured log, starts
 * a fresh Server that prints into one shared buffer, and loads the plugin from plugin.yml on the
 * test class path. It then feeds console lines through run and checks the printed text, the
 * plugin's fields or the logged messages. The store file under plugins/FenviTro is deleted before
 * each test, so each test begins with no saved portals.
 */
package net.fenvitro.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts the stand-in server on plugin.yml from the class path and drives it with the
 * console lines a person would type.
 */
public class PluginTest{
	/**
	 * The assertions on logged expect the plugin's startup and shutdown messages to arrive on this
	 * logger.
	 */
	private static final Logger LOG = Logger.getLogger("Minecraft");
	/**
	 * Static like the handler, so messages from every server started in the class land here; start
	 * clears it so a test sees only its own messages.
	 */
	private static final List<String> logged = new ArrayList<String>();
	static{
		// Without parent handlers the records are not passed on to the console handler and reach
		// only the handler below.
		LOG.setUseParentHandlers(false);
		LOG.addHandler(new Handler(){
			public void publish(LogRecord record){
				// Only the raw message is kept, so assertions compare exact text such as
				// "[FenviTro] - portals saved!".
				logged.add(record.getMessage());
			}
			public void flush(){
			}
			public void close(){
			}
		});
	}

	/**
	 * Players and the console print here through the PrintStream handed to each Server; run resets
	 * it before each batch of lines.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;
	private Plugin plugin;

	@Before
	public void startWithNoStore() throws Exception{
		// Deleting the store makes the first start log "failed to load portals", which
		// stopSavesAndTheNextStartLoads asserts.
		new File("plugins/FenviTro/signports.store").delete();
		start();
	}

	private void start() throws Exception{
		logged.clear();
		// The new Server registers itself with Bukkit, so Bukkit.getWorld and at() answer from
		// this latest server; autoflush keeps printed up to date.
		server = new Server(new PrintStream(printed, true));
		startPlugin();
	}

	private void startPlugin() throws Exception{
		// The server builds the main class named in plugin.yml; the cast holds only while that
		// class is Plugin.
		plugin = (Plugin)server.load(getClass().getClassLoader());
	}

	/**
	 * Runs the lines and returns what they printed.
	 */
	private String run(String... lines){
		// Resetting first makes the result hold only what these lines printed, not earlier setup.
		printed.reset();
		for(String line : lines){
			server.handle(line);
		}
		return printed.toString();
	}

	/**
	 * An op with the portal spawn at 12.5 64.0 -3.5 and its sign at 5 64 5, standing elsewhere.
	 */
	private void portalWithSign(){
		// Standing at 12.8 64.3 -3.2 puts the spawn at 12.5 64.0 -3.5; the sign block must exist
		// before the left click registers it, and the move to 0 70 0 means a later "stands at"
		// line can only come from a teleport.
		run("join player1 op", "player1 at 12.8 64.3 -3.2", "player1 /fenvitro create spawn", "block 5 64 5 WALL_SIGN",
			"player1 /fenvitro register spawn", "player1 left 5 64 5", "player1 at 0 70 0");
	}

	private static Location at(int x, int y, int z){
		return new Location(Bukkit.getWorld("world"), x, y, z);
	}

	@Test
	public void helpShowsTheCommandList(){
		run("join player1 op");
		// Both a bare /fenvitro and an unknown subcommand are expected to answer with the command
		// list.
		assertTrue(run("player1 /fenvitro").contains("8. /fenvitro list <page> - lists the portals"));
		assertTrue(run("player1 /fenvitro teleport").contains("[FenviTro] - command list"));
	}

	@Test
	public void createMakesABlockCenteredPortalOncePerName(){
		run("join player1 op", "player1 at 12.8 64.3 -3.2");
		assertTrue(run("player1 /fenvitro create spawn").contains("[player1] [FenviTro] - portal spawn created!"));
		// The expected location is the block centre: x 12.8 floors to 12, giving 12.5; y 64.3
		// floors to 64.0; z -3.2 floors to -4, giving -3.5.
		assertEquals("world 12.5 64.0 -3.5", plugin.getPortal("spawn").getLocation().toLocation().toString());
		// SPAWN is refused while spawn exists, so names are expected to compare without case.
		assertTrue(run("player1 /fenvitro create SPAWN").contains("portal SPAWN already exists!"));
		assertTrue(run("player1 /fenvitro create").contains("/fenvitro create <name>"));
	}

	@Test
	public void removeDeletesAnExistingPortal(){
		run("join player1 op", "player1 /fenvitro create spawn");
		assertTrue(run("player1 /fenvitro remove spawn").contains("portal spawn removed!"));
		assertNull(plugin.getPortal("spawn"));
		assertTrue(run("player1 /fenvitro remove spawn").contains("portal spawn does not exists!"));
	}

	@Test
	public void registerTakesOneSign(){
		run("join player1 op", "player1 /fenvitro create spawn", "block 5 64 5 WALL_SIGN", "block 6 64 5 STONE",
			"player1 /fenvitro register spawn");
		// A left click on stone leaves the registration pending, so the player is still in
		// registers until a sign is clicked.
		assertTrue(run("player1 left 6 64 5").contains("You must left click a sign!"));
		assertTrue(plugin.registers.containsKey("player1"));
		assertTrue(run("player1 left 5 64 5").contains("Sign registered!"));
		assertEquals("spawn", plugin.getFenviTroAt(at(5, 64, 5)).getPortalName());
		assertFalse(plugin.registers.containsKey("player1"));
		// A second registration of the same sign is refused.
		assertTrue(run("player1 /fenvitro register spawn", "player1 left 5 64 5").contains("Sign is already registered!"));
		assertTrue(run("player1 /fenvitro register nowhere").contains("portal nowhere does not exist!"));
	}

	@Test
	public void regmultiTakesSignsUntilDone(){
		run("join player1 op", "player1 /fenvitro create spawn", "block 5 64 5 WALL_SIGN", "block 7 64 5 SIGN_POST",
			"player1 /fenvitro regmulti spawn", "player1 left 5 64 5", "player1 left 7 64 5");
		// regmulti keeps registering across clicks until /done, which reports how many signs were
		// taken.
		assertTrue(run("player1 /done").contains("you registered 2 signs."));
		assertTrue(plugin.isSignRegistered(at(7, 64, 5)));
	}

	@Test
	public void unregisterRemovesARegisteredSign(){
		portalWithSign();
		run("block 6 64 5 WALL_SIGN", "player1 /fenvitro unregister");
		// The sign at 6 64 5 was never registered; the unregister mode stays open, so the next
		// click on 5 64 5 still works.
		assertTrue(run("player1 left 6 64 5").contains("Sign is not registered!"));
		assertTrue(run("player1 left 5 64 5").contains("Sign unregistered!"));
		assertFalse(plugin.isSignRegistered(at(5, 64, 5)));
	}

	@Test
	public void unregmultiCountsUntilDone(){
		portalWithSign();
		run("block 7 64 5 SIGN_POST", "player1 /fenvitro register spawn", "player1 left 7 64 5", "player1 /fenvitro unregmulti",
			"player1 left 5 64 5", "player1 left 7 64 5");
		// /DONE in capitals still ends the mode, since the server matches command labels without
		// case.
		assertTrue(run("player1 /DONE").contains("you unregistered 2 signs."));
		assertFalse(plugin.isSignRegistered(at(7, 64, 5)));
		assertTrue(run("player1 /done").contains("you are currently not registering or unregistering signs!"));
	}

	@Test
	public void renameRepointsTheSignPorts(){
		portalWithSign();
		// The old name given as SPAWN still finds spawn; the count of 1 is the single sign from
		// portalWithSign.
		String said = run("player1 /fenvitro rename SPAWN hub");
		assertTrue(said.contains("1 SignPorts were re-registered to hub"));
		assertNull(plugin.getPortal("spawn"));
		assertTrue(run("player1 right 5 64 5").contains("you teleported through portal hub"));
		assertTrue(run("player1 /fenvitro rename spawn x").contains("portal spawn does not exist!"));
	}

	@Test
	public void listShowsTenPortalsAPage(){
		run("join player1 op");
		// Eleven portals fill page one with ten and leave one for page two.
		for(int i = 1; i <= 11; i++){
			run("player1 /fenvitro create p" + i);
		}
		String page = run("player1 /fenvitro list");
		assertTrue(page.contains("Portal list - (1,2)"));
		// The newline after p10 shows that p10 ends its line.
		assertTrue(page.contains("[player1] 9. p9, 10. p10\n"));
		page = run("player1 /fenvitro list 2");
		assertTrue(page.contains("Portal list - (2,2)"));
		assertTrue(page.contains("[player1] 11. p11\n"));
		assertTrue(run("player1 /fenvitro list x").contains("invalid page number!"));
		// A page past the last gets the same answer as an empty list.
		assertTrue(run("player1 /fenvitro list 3").contains("no portals have been created!"));
	}

	@Test
	public void rightClickOnASignTeleportsToItsPortal(){
		portalWithSign();
		String said = run("player1 right 5 64 5");
		assertTrue(said.contains("[player1] stands at world 12.5 64.0 -3.5"));
		assertTrue(said.contains("you teleported through portal spawn"));
		// A player without op and without any permission word is refused.
		assertTrue(run("join guest", "guest right 5 64 5").contains("You do not have permission to use signports."));
		// After unregistering, a right click on the sign must not teleport.
		assertFalse(run("player1 /fenvitro unregister", "player1 right 5 64 5").contains("stands at"));
		run("player1 /fenvitro remove spawn");
		// Once the portal is removed, a player holding fenvitro.use who clicks the still
		// registered sign is told it is broken.
		assertTrue(run("join user fenvitro.use", "user right 5 64 5").contains("this FenviTro is broken"));
	}

	@Test
	public void aRegisteredSignCannotBeBroken(){
		portalWithSign();
		run("block 6 64 5 WALL_SIGN");
		assertTrue(run("player1 break 5 64 5").contains("You cannot break a sign that is registered through FenviTro!"));
		// The break event is cancelled, so the stub server leaves the block in place.
		assertEquals(Material.WALL_SIGN, Bukkit.getWorld("world").getBlockAt(5, 64, 5).getType());
		assertTrue(run("player1 break 6 64 5").contains("player1 broke the block"));
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(6, 64, 5).getType());
	}

	@Test
	public void stopSavesAndTheNextStartLoads() throws Exception{
		// Logged by the start in startWithNoStore, since the store file was deleted.
		assertTrue(logged.contains("[FenviTro] - failed to load portals!"));
		assertTrue(run("join player1 op", "player1 /fenvitro list").contains("no portals have been created!"));
		portalWithSign();
		server.stop();
		assertTrue(logged.contains("[FenviTro] - portals saved!"));
		start();
		assertTrue(logged.contains("[FenviTro] - portals loaded!"));
		// The new server has a fresh world with no blocks set, so the sign must be placed again
		// before it is clicked.
		String said = run("join player1 op", "block 5 64 5 WALL_SIGN", "player1 right 5 64 5");
		assertTrue(said.contains("you teleported through portal spawn"));
		((List)plugin.signPorts).add(new Object());
		server.stop();
		assertTrue(logged.contains("[FenviTro] - failed to save portals!"));
		start();
		// After the failed save the next start is still expected to find spawn.
		assertNotNull(plugin.getPortal("spawn"));
	}

	@Test
	public void theConsoleIsTurnedAway(){
		// A line with no player name goes to the console sender, which prints the message with its
		// own newline, so the output is one exact line.
		assertEquals("[FenviTro] - in game use only!\n", run("fenvitro list"));
	}

	@Test
	public void subcommandsCheckTheirPermission(){
		String said = run("join guest", "guest /fenvitro create spawn");
		assertTrue(said.contains("you do not have permission to use that command"));
		assertNull(plugin.getPortal("spawn"));
		// A player without op but holding fenvitro.create may create.
		assertTrue(run("join maker fenvitro.create", "maker /fenvitro create spawn").contains("portal spawn created!"));
	}

	@Test
	public void startFindsARegisteredEconomy() throws Exception{
		// The start in startWithNoStore had no Economy provider registered.
		assertTrue(logged.contains("[FenviTro] - economy system not found!"));
		// A second server is needed because the provider must be registered before the plugin
		// starts.
		server = new Server(new PrintStream(printed, true));
		server.getServicesManager().register(Economy.class, new Economy(){
		});
		logged.clear();
		startPlugin();
		assertFalse(logged.contains("[FenviTro] - economy system not found!"));
		assertNotNull(plugin.econ);
	}

	@Test
	public void inBoundsMatchesBlocks(){
		// Expected true since 10.2 and 10.9 share block 10, 64 and 64.5 share 64, and 0 and 0.1
		// share 0; the false case expects flooring, since -0.3 lies in block -1 and 0.3 in block
		// 0.
		assertTrue(Plugin.inBounds(new Location(null, 10.2, 64, 0), new Location(null, 10.9, 64.5, 0.1)));
		assertFalse(Plugin.inBounds(new Location(null, -0.3, 64, 0), new Location(null, 0.3, 64, 0)));
	}

	@Test
	public void pagesHoldTenPortals(){
		PortalList list = new PortalList();
		for(int i = 1; i <= 21; i++){
			list.addPortal(new Portal("p" + i, null));
			if(i == 10 || i == 11 || i == 21){
				// (i + 9) / 10 rounds up: 10 gives 1 page, 11 gives 2 and 21 gives 3; the page
				// after the last must be null.
				int pages = (i + 9) / 10;
				assertNotNull(list.getListPage(pages));
				assertNull(list.getListPage(pages + 1));
			}
		}
	}
}
