/*
 * Holds one mutable Object slot, objConstant.callclass, which starts from whatever callTarget
 * holds when the enum initializes and can be replaced through setthisvlaue or its public field.
 */
package com.prisatia.repeatrewardsmemmoblib;

public class Constants2 {
	
	 public Constants2() {
		 throw new AssertionError(); 
	 }
	 
	 public interface ConstantType2 {
	  }
	 static Object callTarget;

	public enum objConstant implements ConstantType2 {
		 callclass(callTarget);
	 	 
	     public Object value;
	 
	     objConstant(Object value){
	         this.value = value;
	     }
	     public Object value(){
	         return value;
	     }
	     public void setthisvlaue(Object myvalue){
	         this.value = myvalue;
	     }
	}
	
}
