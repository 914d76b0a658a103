/*
 * Holds a name plus a counter starting at zero, raised by one per add.
 */
package net.fenvitro.src;

public class Entry{
	private String name;
	private int num;
	
	public Entry(String name){
		this.name = name;
		this.num = 0;
	}
	
	public void add(){
		num++;	
	}
	
	public String getName() {
		return this.name;
	}
	
	public int count(){
		return this.num;
	}

}
