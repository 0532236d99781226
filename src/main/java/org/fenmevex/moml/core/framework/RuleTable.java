package org.fenmevex.moml.core.framework;

/* The 16 rules findRule looks up: first values fit in 5 bits, second values in 6 bits */
public final class RuleTable {
	
	private RuleTable() {
	}
	
	public static final RuleEntry[] entries = {
		new RuleEntry(1, 1, 1),
		new RuleEntry(1, 2, 4),
		new RuleEntry(1, 3, 9),
		new RuleEntry(1, 4, 16),
		new RuleEntry(1, 5, 25),
		new RuleEntry(1, 6, 36),
		new RuleEntry(1, 7, 49),
		new RuleEntry(1, 8, 62),
		new RuleEntry(2, 16, 1),
		new RuleEntry(2, 17, 8),
		new RuleEntry(2, 18, 16),
		new RuleEntry(2, 19, 24),
		new RuleEntry(2, 20, 32),
		new RuleEntry(2, 21, 40),
		new RuleEntry(2, 22, 48),
		new RuleEntry(2, 23, 56),
	};
}
