#!/usr/bin/env python3
"""Takes the given source files (paths under or relative to src/main/java) off tools/excluded.txt."""
import os, sys

listing = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'excluded.txt')
paths = {a.split('src/main/java/')[-1] for a in sys.argv[1:]}
lines = open(listing).read().splitlines()
kept = [l for l in lines if l not in paths]
open(listing, 'w').write('\n'.join(kept) + '\n')
print(len(lines) - len(kept), 'taken off')
