title=Jallelix (stand-in)
codebase=http://127.0.0.2:8765/
param=25=230
